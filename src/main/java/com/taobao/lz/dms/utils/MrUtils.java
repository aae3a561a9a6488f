/*
 * Static string helpers for masking: blank checks, blurring an IPv4 address to its first three
 * octets, cutting datetimes to the hour, MD5 hex digests and copying string sets. The methods
 * share no state beyond one precompiled regex, so they can be called in any order.
 */
package com.taobao.lz.dms.utils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.io.MD5Hash;

public class MrUtils {

    private static final Pattern REGEX_IP_ADDR = Pattern.compile("^(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.)\\d{1,3}$");

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * a.b.c.d becomes a.b.c.0, still an address; any other text comes back unchanged.
     */
    public static String blurIp(String ip) {
        Matcher matcher = REGEX_IP_ADDR.matcher(ip);
        return matcher.matches() ? matcher.group(1) + "0" : ip;
    }

    /**
     * Keeps the hour of a yyyy-MM-dd HH:mm:ss text and sets minutes and seconds to 00.
     */
    public static String maskDatetime(String datetime) throws ParseException {
        // Example: 2013-06-13 16:25:41 parses to a Date, and the output pattern prints literal 00
        // minutes and seconds, giving 2013-06-13 16:00:00. Text that does not parse throws
        // ParseException.
        return new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime));
    }

    public static String genMd5Code(String value, String charset) throws UnsupportedEncodingException {
        // The digest depends on the charset used to encode the text. An unknown charset name
        // throws UnsupportedEncodingException, and a null value throws NullPointerException.
        return MD5Hash.digest(value.getBytes(charset)).toString();
    }

    /**
     * Returns a new HashSet that holds the same elements, so adding to or removing from either set
     * later does not change the other.
     */
    public static Set<String> cloneHashSet(Set<String> set) {
        return new HashSet<String>(set);
    }
}
