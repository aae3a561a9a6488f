/*
 * Shared constants: a precompiled pattern that matches a single ampersand, and the field
 * delimiter.
 */
package com.taobao.lz.dms.utils;

import java.util.regex.Pattern;

public class Constants {
    public static final Pattern SEPARTOR_URL = Pattern.compile("&");
    // Hive's default field delimiter.
    public static final String SEPARTOR_FIELD = "\001";
}
