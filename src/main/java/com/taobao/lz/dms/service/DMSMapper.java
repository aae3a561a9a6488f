package com.taobao.lz.dms.service;

import com.taobao.lz.dms.configure.Configuration;

import java.io.IOException;

import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

public class DMSMapper extends Mapper<Object, Text, Text, BytesWritable> {
	private static final Logger log = Logger.getLogger(DMSMapper.class);

	Configuration dms_conf = new Configuration();

	/**
	 * Loads the YAML file name that DMSRunner stores under config_paths. A failure is only logged,
	 * so map then runs with the default empty Configuration.
	 */
	@Override
	public void setup(Context context) {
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
	}

	@Override
	protected void cleanup(Context context) throws IOException,
			InterruptedException {

	}
}
