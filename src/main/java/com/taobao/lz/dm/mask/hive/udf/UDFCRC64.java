/*
 * Hive function crc64: a table-driven, bit-reflected 64-bit CRC of the string's default-charset
 * bytes, starting at 0 with no final XOR, so null and empty input both give 0.
 */
package com.taobao.lz.dm.mask.hive.udf;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;

@Description(name = "crc64",
        value = "_FUNC_(string) - return CRC64 checksum of string, return 0 if string is null.",
        extended = "")
public class UDFCRC64 extends UDF {

    public UDFCRC64() {

    }

    private static final long POLY64 = 0x42F0E1EBA9EA3693L;

    public long evaluate(String str) {
        if (str != null) {
            return digest(str.getBytes());
        }

        return 0;

    }

    private static final long[] LOOKUPTABLE;

    static {
        // Entry i is i shifted right eight times, with POLY64 XORed in whenever the bit shifted
        // out is 1; entry 0 stays 0.
        LOOKUPTABLE = new long[0x100];
        for (int i = 0; i < 0x100; i++) {
            long v = i;
            for (int j = 0; j < 8; j++) {
                if ((v & 1) == 1) {
                    v = (v >>> 1) ^ POLY64;
                } else {
                    v = (v >>> 1);
                }
            }
            LOOKUPTABLE[i] = v;
        }
    }

    public long digest(byte[] data) {
        long checksum = 0;

        for (int i = 0; i < data.length; i++) {
            // The & 0xff undoes the sign extension of the byte: byte -1 with checksum 0 gives
            // index 255 rather than a negative index.
            int lookupidx = ((int) checksum ^ data[i]) & 0xff;
            checksum = (checksum >>> 8) ^ LOOKUPTABLE[lookupidx];
        }
        return checksum;
    }
}
