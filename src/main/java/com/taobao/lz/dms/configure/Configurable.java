/*
 * Contract for objects that are given a Configuration and can return it.
 */
package com.taobao.lz.dms.configure;

public interface Configurable {
	void setConf(Configuration configuration);

	Configuration getConf();
}
