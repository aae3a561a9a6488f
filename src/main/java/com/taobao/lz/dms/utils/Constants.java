package com.taobao.lz.dms.utils;

import java.util.regex.Pattern;

public class Constants {
    public static final Pattern SEPARTOR_URL = Pattern.compile("&");
}
