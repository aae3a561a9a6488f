/*
 * End-to-end tests that write input rows, build a YAML plan that maps column indexes to masking
 * names, run DMSRunner through ToolRunner and check the output file. The no-argument runner is fed
 * and read back as SequenceFiles, while the runner built with true is used with plain text lines.
 * Exit code 0 means success, and 1 is expected when outputPath is absent or a masking name is
 * unknown.
 */
package com.taobao.lz.dms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.util.ToolRunner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the job in Hadoop's local job runner.
 */
public class DMSRunnerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every plan points inputPath at tmp/in, so each test must put its input there. The body is
	 * appended after that first line.
	 */
	String yaml(String name, String body) throws Exception {
		File yaml = tmp.newFile(name);
		Files.write(yaml.toPath(), ("inputPath: " + tmp.getRoot() + "/in\n" + body).getBytes());
		return yaml.getPath();
	}

	int run(DMSRunner runner, String yaml) throws Exception {
		// A fresh Configuration uses Hadoop's default local job runner and local file system, and
		// the YAML path is the only tool argument.
		return ToolRunner.run(new Configuration(), runner, new String[] { yaml });
	}

	@Test
	public void masksSequenceFileRows() throws Exception {
		Configuration conf = new Configuration();
		SequenceFile.Writer writer = SequenceFile.createWriter(conf,
				SequenceFile.Writer.file(new Path(tmp.getRoot() + "/in/000000_0")),
				SequenceFile.Writer.keyClass(BytesWritable.class),
				SequenceFile.Writer.valueClass(Text.class));
		// One row of six fields separated by \001, whose last field is \N, Hive's null marker. The
		// key is an empty BytesWritable.
		writer.append(new BytesWritable(), new Text(
				"10.1.2.3\0012013-06-13 16:25:41\001abc\001http://example.org/a?id=1&x=2\001keep\001\\N"));
		writer.close();
		String out = tmp.getRoot() + "/out";
		// Column 5 holds \N and column 9 does not exist. The expected row shows both left as they
		// are, and the unplanned column 4 stays unchanged.
		assertEquals(0, run(new DMSRunner(), yaml("plan.yaml", "outputPath: " + out
				+ "\nmaskingPlans:\n  0: blur_ip\n  1: mask_datetime\n  2: md5\n  3: url_filter\n  5: md5\n  9: md5\n")));

		SequenceFile.Reader reader = new SequenceFile.Reader(conf,
				SequenceFile.Reader.file(new Path(out, "part-r-00000")));
		Text row = new Text();
		assertTrue(reader.next(NullWritable.get(), row));
		assertEquals("10.1.2.0\0012013-06-13 16:00:00\001900150983cd24fb0d6963f7d28e17f72"
				+ "\001http://example.org/a?id=1\001keep\001\\N", row.toString());
		// Exactly one row must come out.
		assertFalse(reader.next(NullWritable.get(), row));
		reader.close();
	}

	@Test
	public void masksTextRows() throws Exception {
		new File(tmp.getRoot(), "in").mkdir();
		Files.write(new File(tmp.getRoot(), "in/rows.txt").toPath(), "10.1.2.3\001x\n".getBytes());
		String out = tmp.getRoot() + "/out";
		assertEquals(0, run(new DMSRunner(true), yaml("text.yaml", "outputPath: " + out
				+ "\nmaskingPlans:\n  0: blur_ip\n")));
		// Text output keeps the \001 separator and the trailing newline.
		assertEquals("10.1.2.0\001x\n", new String(Files.readAllBytes(new File(out, "part-r-00000").toPath())));
	}

	@Test
	public void failsOnBadPlans() throws Exception {
		// A plan without outputPath fails with code 1 even though the input folder does not exist
		// yet.
		assertEquals(1, run(new DMSRunner(), yaml("no_output.yaml", "maskingPlans:\n  0: md5\n")));

		new File(tmp.getRoot(), "in").mkdir();
		Files.write(new File(tmp.getRoot(), "in/rows.txt").toPath(), "x\n".getBytes());
		// An unknown masking name also fails with code 1. Input exists here, so the failure cannot
		// come from a missing folder.
		assertEquals(1, run(new DMSRunner(true), yaml("unknown.yaml", "outputPath: " + tmp.getRoot()
				+ "/out\nmaskingPlans:\n  0: hide\n")));
	}
}
