/*
 * Table schema and location lookups; both return null, and initMetaServer does nothing.
 */
package com.taobao.lz.dms.schema;

import java.util.Map;

public class Schema {
	public Map<String, String> getTableSechma(String table_name) {
		return null;
	}

	public void initMetaServer() {
	}

	public String getTableLocation(String table_name) {
		return null;
	}
}
