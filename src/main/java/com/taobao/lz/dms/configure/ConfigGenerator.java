package com.taobao.lz.dms.configure;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class ConfigGenerator {
	public void generateYamlConf() {
	}

	/**
	 * A missing file or read error is printed and swallowed, so the method always returns
	 * normally.
	 */
	public void parseYamlConf(String conf_path) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(conf_path)));
			StringBuilder sb = new StringBuilder(200);
			String line = null;
			while ((line = reader.readLine()) != null)
				sb.append(line).append('\n');
			reader.close();

			Yaml yaml = new Yaml();
			// The document is loaded as a Configuration bean, so a plain mapping of its
			// properties reads too.
			Configuration configuration = yaml.loadAs(sb.toString(),
					Configuration.class);
		} catch (FileNotFoundException e) {
			System.err.println("File : " + conf_path + " Not Found!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the map as YAML to config_path; a path that cannot be opened or written is printed
	 * and swallowed.
	 */
	public void emitYamlConf(Map<String, String> configs, String config_path) {
		Yaml yaml = new Yaml();
		try {
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(config_path)));
			yaml.dump(configs, writer);
			writer.close();
		} catch (FileNotFoundException e) {
			System.err.println("File : " + config_path + " emits error!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void yaml2XmlConf(String yaml_path, String xml_path) {
	}
}
