/*
 * Hadoop Tool that runs the masking job: run loads the YAML file named by its one argument, takes
 * the input and output paths from it, sets DMSMapper and DMSReducer with text or block-compressed
 * sequence-file formats, ships the YAML file to the tasks, and waits, returning 0 on success and 1
 * otherwise.
 */
package com.taobao.lz.dms.service;

import com.taobao.lz.dms.configure.Configuration;

import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.compress.DefaultCodec;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.TextOutputFormat;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;
import org.apache.log4j.Logger;

public class DMSRunner extends Configured implements Tool {
	private static final Logger log = Logger.getLogger(DMSRunner.class);

	private int numOfReducers = 1000;
	/**
	 * When true, the job uses TextInputFormat and TextOutputFormat, otherwise the SequenceFile
	 * formats; main uses the no-argument constructor, so it stays false there.
	 */
	private boolean isTextFile = false;

	public DMSRunner(boolean isTextFile) {
		this.isTextFile = isTextFile;
	}

	public void initJob(Job job) {
		job.setJarByClass(DMSRunner.class);

		// Mapper's Key and Value.
		job.setMapOutputKeyClass(Text.class);
		job.setMapOutputValueClass(BytesWritable.class);

		// Reducer's Key and Value.
		job.setOutputKeyClass(NullWritable.class);
		job.setOutputValueClass(Text.class);

		// Input & Output Format setting.
		if (isTextFile) {
			job.setInputFormatClass(TextInputFormat.class);
			job.setOutputFormatClass(TextOutputFormat.class);
		} else {
			job.setInputFormatClass(SequenceFileInputFormat.class);
			job.setOutputFormatClass(SequenceFileOutputFormat.class);
			SequenceFileOutputFormat.setOutputCompressionType(job,
					SequenceFile.CompressionType.BLOCK);
			SequenceFileOutputFormat.setOutputCompressorClass(job,
					DefaultCodec.class);
		}
	}

	public int run(String[] args) throws Exception {
		String yaml_path = args[0];

		Configuration dms_conf = new Configuration();
		try {
			// Any load failure, such as a missing file or a missing inputPath or outputPath,
			// returns 1 before a job is created, without logging.
			dms_conf.load(yaml_path);
		} catch (Exception e) {
			return 1;
		}

		Job job = new Job(getConf());
		job.setJobName("DMS Job: " + yaml_path);

		initJob(job);

		// Mapper settings
		job.setMapperClass(DMSMapper.class);
		FileInputFormat.addInputPath(job, new Path(dms_conf.getInputPath()));

		// Reducer Settings
		job.setReducerClass(DMSReducer.class);
		// The output directory must not already exist, or submission fails.
		FileOutputFormat.setOutputPath(job, new Path(dms_conf.getOutputPath()));

		// Pass the yaml file to the tasks through the distributed cache (as -files does), linked
		// under its name.
		String yaml_name = yaml_path.substring(yaml_path.lastIndexOf('/') + 1);
		job.getConfiguration().set("config_paths", yaml_name);
		// makeQualified makes the local path absolute with a file: scheme, so a relative argument
		// still resolves from the client's working directory.
		job.getConfiguration().set("tmpfiles",
				FileSystem.getLocal(getConf()).makeQualified(new Path(yaml_path)).toString());

		// Job start.
		if (job.waitForCompletion(true)) {
			return 0;
		} else {
			return 1;
		}
	}

	public static void main(String[] args) throws Exception {
		System.out.println(args.length);
		// The raw arguments are counted before ToolRunner strips generic Hadoop options, so any
		// generic option, such as -D, also counts toward this check.
		if (args.length != 1) {
			System.out.println("Invalid number of arguments");
			System.out.println(args.length);
			System.out.println("Usage : DMSRunner [yaml_path]");
			System.exit(1);
		}

		int success = ToolRunner.run(new DMSRunner(), args);
		System.out.println("Status : " + success);
		System.exit(success);
	}

	public DMSRunner() {
	}
}
