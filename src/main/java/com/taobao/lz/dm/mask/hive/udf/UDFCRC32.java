/*
 * Hive function crc32: the CRC32 of the string's bytes in the platform default charset, or 0 for
 * null.
 */
package com.taobao.lz.dm.mask.hive.udf;

import java.util.zip.CRC32;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;

@Description(name = "crc32",
        value = "_FUNC_(string) - return CRC32 checksum of string, return 0 if string is null.",
        extended = "")
public class UDFCRC32 extends UDF {

    CRC32 crc32 = new CRC32();

    public UDFCRC32() {

    }

    public long evaluate(String str) {
        if (str != null) {
            // The CRC32 object is shared by every call on this instance, so without reset the
            // previous string's bytes would feed into this checksum.
            crc32.reset();
            crc32.update(str.getBytes());
            return crc32.getValue();
        }

        return 0;
    }

}
