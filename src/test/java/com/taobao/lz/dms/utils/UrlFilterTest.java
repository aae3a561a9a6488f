package com.taobao.lz.dms.utils;

import static org.junit.Assert.assertEquals;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loads the classpath rules through a folder that holds no rule files.
 */
public class UrlFilterTest {

    @BeforeClass
    public static void init() throws Exception {
        UrlFilter.init(FileSystem.getLocal(new Configuration()), "target/no-such-folder");
    }

    @Test
    public void whiteListRules() throws Exception {
        assertEquals("http://www.example.com/a?x=1#f", UrlFilter.Filter("http://www.example.com/a?x=1#f", false));
        // Only whitelisted parameters survive, in their original order. Both occurrences of x are
        // dropped.
        assertEquals("http://example.org/a?id=1&page=3", UrlFilter.Filter("http://example.org/a?x=0&id=1&x=2&page=3", false));
        assertEquals("http://example.net/item.htm?a=1&b=2", UrlFilter.Filter("http://example.net/item.htm?a=1&b=2", false));
        assertEquals("http://example.net/search?q=x&page=2", UrlFilter.Filter("http://example.net/search?s=1&q=x&page=2", false));
        assertEquals("http://example.net/list/12.htm?z=1", UrlFilter.Filter("http://example.net/list/12.htm?z=1", false));
        assertEquals("http://example.net/user/bob?tab=1", UrlFilter.Filter("http://example.net/user/bob?tab=1&k=2", false));
        // A path that matches none of the host's patterns loses its whole query.
        assertEquals("http://example.net/other", UrlFilter.Filter("http://example.net/other?a=1", false));
    }

    @Test
    public void hiddenHosts() throws Exception {
        assertEquals("http://xxx", UrlFilter.Filter("http://a.example.edu/x?a=1", true));
        assertEquals("http://xxx", UrlFilter.Filter("http://10.0.0.1/x", true));
        assertEquals("http://127.0.0.1", UrlFilter.Filter("http://127.0.0.1:8080/x", true));
        assertEquals("http://unknown.cn/p", UrlFilter.Filter("http://unknown.cn/p?a=1", true));
        assertEquals("http://xxx", UrlFilter.Filter("http://unknown.cn/p?a=1", false));
    }

    @Test
    public void badUrls() throws Exception {
        assertEquals("", UrlFilter.Filter(" ", false));
        assertEquals("", UrlFilter.Filter("-", false));
        assertEquals("http://xxx", UrlFilter.Filter("not a url", false));
    }
}
