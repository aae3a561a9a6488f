/*
 * Hive function md5: hashes the value through MrUtils.genMd5Code with UTF-8, either alone or
 * wrapped in a fixed string, and returns null for a null value.
 */
package com.taobao.lz.dm.mask.hive.udf;

import com.taobao.lz.dms.utils.MrUtils;

import java.io.IOException;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;

@Description(name = "md5",
        value = "_FUNC_(value, secret) - 返回加盐md5后的值，编码UTF-8.",
        extended = "")
public class UDFMd5 extends UDF {

    public UDFMd5() {

    }

    public String evaluate(String value) throws IOException {
        return evaluate(value, "");
    }

    public String evaluate(String value, String secret) throws IOException {
        if (value == null) {
            return null;
        }

        // A blank secret hashes the value alone; otherwise the fixed string is added before and
        // after the value before hashing.
        if (MrUtils.isBlank(secret)) {
            return MrUtils.genMd5Code(value, "utf-8");
        } else {
            StringBuilder str = new StringBuilder();
            str.append("SALT_PLACEHOLDER").append(value).append("SALT_PLACEHOLDER");
            return MrUtils.genMd5Code(str.toString(), "utf-8");
        }

    }
}
