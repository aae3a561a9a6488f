/*
 * Hive function blur_ip: a null ip returns null, and any other string goes unchanged to
 * MrUtils.blurIp, whose result is returned as is.
 */
package com.taobao.lz.dm.mask.hive.udf;

import com.taobao.lz.dms.utils.MrUtils;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;

/**
 * For replace ip string to comform hive query
 */

@Description(name = "blur_ip",
        value = "_FUNC_(ip) - 返回经过脱敏的ip.",
        extended = "")
public class UDFBlurIp extends UDF {

    public UDFBlurIp() {

    }

    public String evaluate(final String ip) {
        if (ip == null) {
            return null;
        }

        return MrUtils.blurIp(ip);
    }
}
