/*
 * Hive function url_filter: on each call it passes a black-list and a white-list name to
 * UrlFilter.init, then returns UrlFilter.Filter of the url; a null url returns null before init is
 * called.
 */
package com.taobao.lz.dm.mask.hive.udf;

import com.taobao.lz.dms.utils.UrlFilter;

import java.io.IOException;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;

@Description(name = "url_filter",
        value = "_FUNC_(url) - 返回经过过滤的url.",
        extended = "传入为url")
public class UDFUrlFilter extends UDF {

    public UDFUrlFilter() {

    }

    public String evaluate(String url, boolean is_static) throws IOException {
        if (url == null) {
            return null;
        }
        // black-list and white-list use absolute path.
        UrlFilter.init("/black_list.txt", "/weblog_white.txt");
        return UrlFilter.Filter(url, is_static);
    }

    /**
     * This works like the two-argument form, but the caller names the white list, which gets a
     * slash in front; the default form uses /weblog_white.txt.
     */
    public String evaluate(String url, String white_file_name, boolean is_static) throws IOException {
        if (url == null) {
            return null;
        }

        // black-list and white-list use absolute path.
        UrlFilter.init("/black_list.txt", "/" + white_file_name);

        return UrlFilter.Filter(url, is_static);
    }
}
