/*
 * Unit tests that pin the outputs of the Hive UDF wrappers for IP blurring, checksums, datetime
 * and timestamp masking, MD5 and URL filtering, including null and empty input. Each test builds
 * its UDF directly and calls evaluate, so no Hive session is needed.
 */
package com.taobao.lz.dm.mask.hive.udf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class UdfTest {

    @Test
    public void blurIp() {
        UDFBlurIp udf = new UDFBlurIp();
        assertEquals("10.1.2.0", udf.evaluate("10.1.2.3"));
        // Text that is not a dotted quad is expected back unchanged, and null input stays null
        // rather than throwing.
        assertEquals("not-an-ip", udf.evaluate("not-an-ip"));
        assertNull(udf.evaluate(null));
    }

    @Test
    public void checksums() {
        UDFCRC32 crc32 = new UDFCRC32();
        // The expected values are fixed for "abc". Null maps to 0, not null, and for the long hash
        // an empty string also gives 0.
        assertEquals(891568578L, crc32.evaluate("abc"));
        assertEquals(0L, crc32.evaluate(null));
        UDFCRC64 crc64 = new UDFCRC64();
        assertEquals(5645356899981504514L, crc64.evaluate("abc"));
        assertEquals(0L, crc64.evaluate(null));
        UDFLongHash longHash = new UDFLongHash();
        // The one-character text "a" is expected to hash to 97, the character code of 'a'.
        assertEquals(97L, longHash.evaluate("a"));
        assertEquals(0L, longHash.evaluate(null));
        assertEquals(0L, longHash.evaluate(""));
    }

    @Test
    public void maskDatetime() throws Exception {
        UDFMaskDatetime udf = new UDFMaskDatetime();
        assertEquals("2013-06-13 16:00:00", udf.evaluate("2013-06-13 16:25:41"));
        // The two-argument form takes a custom input pattern, yet the output keeps the yyyy-MM-dd
        // HH:00:00 shape.
        assertEquals("2013-06-13 16:00:00", udf.evaluate("13/06/2013 16:25", "dd/MM/yyyy HH:mm"));
        assertNull(udf.evaluate(null));
        assertNull(udf.evaluate(""));
    }

    @Test
    public void maskTimestamp() throws Exception {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long seconds = formatter.parse("2013-06-13 16:25:41").getTime() / 1000;
        long hour = formatter.parse("2013-06-13 16:00:00").getTime() / 1000;
        // Input and output are seconds since the epoch, not milliseconds. Both sides use the
        // default time zone, so 16:25:41 drops to 16:00:00.
        assertEquals(hour, new UDFMaskTimestamp().evaluate(seconds));
    }

    @Test
    public void md5() throws Exception {
        UDFMd5 udf = new UDFMd5();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", udf.evaluate("abc"));
        // A single-space second argument gives the plain digest, while a non-blank one changes the
        // result.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", udf.evaluate("abc", " "));
        assertNotEquals(udf.evaluate("abc"), udf.evaluate("abc", "secret"));
        assertNull(udf.evaluate(null));
    }

    @Test
    public void urlFilter() throws Exception {
        UDFUrlFilter udf = new UDFUrlFilter();
        assertEquals("http://example.org/a?id=1", udf.evaluate("http://example.org/a?id=1&x=2", false));
        assertEquals("http://xxx", udf.evaluate("http://example.edu/a", "weblog_white.txt", true));
        assertNull(udf.evaluate(null, false));
    }
}
