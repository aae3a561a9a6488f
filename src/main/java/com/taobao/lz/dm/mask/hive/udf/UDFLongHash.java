/*
 * Hive function longHash: Guava's padToLong packs the first eight bytes of the string
 * little-endian into a long and zero-pads shorter input, so "ab" (0x61, 0x62) gives 0x6261 =
 * 25185, and null or empty gives 0.
 */
package com.taobao.lz.dm.mask.hive.udf;

import com.google.common.hash.HashCodes;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;

@Description(name = "longHash",
        value = "_FUNC_(string) - return long type hashcode of string, return 0 if string is null or empty.",
        extended = "")
public class UDFLongHash extends UDF {

    public UDFLongHash() {

    }

    public long evaluate(String str) {
        if (str != null && str.length() > 0) {
            return HashCodes.fromBytes(str.getBytes()).padToLong();
        }

        return 0;
    }
}
