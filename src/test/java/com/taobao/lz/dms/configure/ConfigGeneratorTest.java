/*
 * Smoke test that writes a two-key YAML config through ConfigGenerator, parses it back, then
 * parses a checked-in example. It passes as long as nothing throws.
 */
package com.taobao.lz.dms.configure;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigGeneratorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parsesEmittedAndBlockYaml() throws Exception {
		File yaml = tmp.newFile("emitted.yaml");
		Map<String, String> configs = new HashMap<String, String>();
		configs.put("inputPath", "/data/weblog");
		configs.put("outputPath", "/data/weblog_masked");
		ConfigGenerator generator = new ConfigGenerator();
		generator.emitYamlConf(configs, yaml.getPath());
		generator.parseYamlConf(yaml.getPath());
		// This relative path resolves against the working directory, so the test must run from the
		// project root.
		generator.parseYamlConf("examples/weblog.yaml");
	}
}
