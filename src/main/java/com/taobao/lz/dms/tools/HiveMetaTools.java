/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.taobao.lz.dms.tools;

public class HiveMetaTools {
}
