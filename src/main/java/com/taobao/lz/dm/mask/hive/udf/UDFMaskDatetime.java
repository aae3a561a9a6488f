/*
 * Hive function mask_datetime: parses the input with the given SimpleDateFormat pattern, or
 * yyyy-MM-dd HH:mm:ss when none is given, rewrites it as yyyy-MM-dd HH:mm:ss text and returns
 * MrUtils.maskDatetime of that text.
 */
package com.taobao.lz.dm.mask.hive.udf;

import com.taobao.lz.dms.utils.MrUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;

@Description(name = "mask_datetime",
        value = "_FUNC_(dateString) - 返回经过脱敏的时间.",
        extended = "")
public class UDFMaskDatetime extends UDF {

    private final SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public UDFMaskDatetime() {
    }

    public String evaluate(String dateString) throws ParseException {
        return evaluate(dateString, "yyyy-MM-dd HH:mm:ss");
    }

    public String evaluate(String dateString, String format) throws ParseException {
        // A null string, a null pattern or an empty string returns null; any other text the
        // pattern cannot parse throws ParseException.
        if (dateString == null || format == null || dateString.length() == 0)
            return null;

        // This is built on each call because the pattern can differ from row to row.
        SimpleDateFormat input_formatter = new SimpleDateFormat(format);
        Date date = input_formatter.parse(dateString);
        String out_date = formatter.format(date);

        return MrUtils.maskDatetime(out_date);
    }

}
