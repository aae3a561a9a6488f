/*
 * Job settings read from a YAML file: load parses it into an untyped map with SnakeYAML, then
 * parseYamlConf copies the table names, the input and output paths and the maskingPlans mapping
 * into fields. The path setters reject null, so a file without inputPath or outputPath makes load
 * throw.
 */
package com.taobao.lz.dms.configure;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.NonNull;

import org.yaml.snakeyaml.Yaml;

public class Configuration {
	String inputTableName;
	String outputTableName;
	Map<String, String> maskingPlans = new HashMap<String, String>();
	@NonNull
	String inputPath;
	@NonNull
	String outputPath;
	Map<?, ?> yaml_conf;

	public void load(String dms_conf_path) throws IOException {
		InputStream input = new FileInputStream(dms_conf_path);
		try {
			// The stream closes in finally even when parsing fails; an empty document leaves
			// yaml_conf null, and parseYamlConf then throws.
			yaml_conf = new Yaml().load(input);
		} finally {
			input.close();
		}
		parseYamlConf();
	}

	public void parseYamlConf() {
		// Objects.toString turns a missing key into null rather than the text "null".
		setInputTableName(Objects.toString(yaml_conf.get("inputTableName"), null));
		setOutputTableName(Objects.toString(yaml_conf.get("outputTableName"), null));
		setInputPath(Objects.toString(yaml_conf.get("inputPath"), null));
		setOutputPath(Objects.toString(yaml_conf.get("outputPath"), null));
		parseMaskingPlans();
	}

	public void parseMaskingPlans() {
		// Keys and values are turned into strings, so a YAML integer key 3 becomes "3"; entries
		// are added to the existing map, which is not cleared first.
		Map<?, ?> plans = (Map<?, ?>) yaml_conf.get("maskingPlans");
		if (plans == null)
			return;
		for (Map.Entry<?, ?> plan : plans.entrySet())
			maskingPlans.put(String.valueOf(plan.getKey()), String.valueOf(plan.getValue()));
	}

	public String getInputTableName() {
		return inputTableName;
	}

	public void setInputTableName(String inputTableName) {
		this.inputTableName = inputTableName;
	}

	public String getOutputTableName() {
		return outputTableName;
	}

	public void setOutputTableName(String outputTableName) {
		this.outputTableName = outputTableName;
	}

	public Map<String, String> getMaskingPlans() {
		return maskingPlans;
	}

	public void setMaskingPlans(Map<String, String> maskingPlans) {
		this.maskingPlans = maskingPlans;
	}

	@NonNull
	public String getInputPath() {
		return inputPath;
	}

	@NonNull
	public String getOutputPath() {
		return outputPath;
	}

	public void setInputPath(@NonNull String inputPath) {
		if (inputPath == null)
			throw new NullPointerException("inputPath");
		this.inputPath = inputPath;
	}

	public void setOutputPath(@NonNull String outputPath) {
		if (outputPath == null)
			throw new NullPointerException("outputPath");
		this.outputPath = outputPath;
	}
}
