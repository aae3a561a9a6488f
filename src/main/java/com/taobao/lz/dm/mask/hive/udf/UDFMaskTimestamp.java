/*
 * Hive function mask_timestamp: turns epoch seconds into yyyy-MM-dd HH:mm:ss text in the JVM
 * default time zone, masks that text with MrUtils.maskDatetime, and parses it back into epoch
 * seconds.
 */
package com.taobao.lz.dm.mask.hive.udf;

import com.taobao.lz.dms.utils.MrUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;

@Description(name = "mask_timestamp",
        value = "_FUNC_(timestamp) - 返回经过脱敏的时间.",
        extended = "")
public class UDFMaskTimestamp extends UDF {

    private final SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public UDFMaskTimestamp() {
    }

    public long evaluate(long timestamp) throws ParseException {

        // This converts seconds to milliseconds; the pattern has no sub-second field, so the round
        // trip always returns whole seconds.
        Date date = new Date(timestamp * 1000);
        String out_dateString = formatter.format(date);
        String mask_date = MrUtils.maskDatetime(out_dateString);
        Date out_date = formatter.parse(mask_date);

        return out_date.getTime() / 1000;

    }

}
