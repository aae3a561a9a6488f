/*
 * Map side of the masking job: setup reads the YAML settings, and map rewrites each field named in
 * maskingPlans, then emits the rejoined row as UTF-8 bytes keyed by the text of the input key.
 */
package com.taobao.lz.dms.service;

import com.taobao.lz.dms.configure.Configuration;
import com.taobao.lz.dms.utils.Constants;
import com.taobao.lz.dms.utils.MrUtils;
import com.taobao.lz.dms.utils.UrlFilter;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;

import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

public class DMSMapper extends Mapper<Object, Text, Text, BytesWritable> {
	private static final Logger log = Logger.getLogger(DMSMapper.class);

	Configuration dms_conf = new Configuration();

	@Override
	public void setup(Context context) throws IOException {
		// The mapper's white list is /white_list.txt, not the /weblog_white.txt that the
		// url_filter Hive function uses by default.
		UrlFilter.init("/black_list.txt", "/white_list.txt");
		// DMSRunner sets config_paths to the YAML file's base name, which the distributed cache
		// links into the task's working directory, so the relative name opens.
		String yaml_file = context.getConfiguration().get("config_paths");
		try {
			dms_conf.load(yaml_file);

		} catch (Exception e) {
			log.error("Parse DMS Config File Error!");
		}
	}

	@Override
	public void map(Object key, Text value, Context context)
			throws IOException, InterruptedException {
		// maskingPlans keys are 0-based field positions; empty fields and Hive's null \N stay.
		String[] fields = value.toString().split(Constants.SEPARTOR_FIELD, -1);
		for (Map.Entry<String, String> plan : dms_conf.getMaskingPlans().entrySet()) {
			// A key that is not an integer throws NumberFormatException and fails the task.
			int index = Integer.parseInt(plan.getKey());
			if (index < fields.length && fields[index].length() > 0 && !"\\N".equals(fields[index]))
				fields[index] = mask(plan.getValue(), fields[index]);
		}
		context.write(new Text(key.toString()), new BytesWritable(
				String.join(Constants.SEPARTOR_FIELD, fields).getBytes("utf-8")));
	}

	/**
	 * Plans are named as the Hive functions that do the same. An unknown plan fails the task, so
	 * no row passes unmasked.
	 */
	String mask(String plan, String field) throws IOException {
		try {
			switch (plan) {
			case "blur_ip":
				return MrUtils.blurIp(field);
			case "mask_datetime":
				return MrUtils.maskDatetime(field);
			case "md5":
				return MrUtils.genMd5Code(field, "utf-8");
			case "url_filter":
				return UrlFilter.Filter(field, false);
			default:
				throw new IOException("Unknown masking plan: " + plan);
			}
		} catch (ParseException e) {
			throw new IOException(e);
		}
	}

	@Override
	protected void cleanup(Context context) throws IOException,
			InterruptedException {

	}
}
