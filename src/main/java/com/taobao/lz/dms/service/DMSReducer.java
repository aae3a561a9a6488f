/*
 * Writes each masked row from DMSMapper unchanged as a Text value with a NullWritable key, so
 * TextOutputFormat drops the key and tab and the output holds only rows; rows sharing a key are
 * all written.
 */
package com.taobao.lz.dms.service;

import java.io.IOException;

import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class DMSReducer extends Reducer<Text, BytesWritable, NullWritable, Text> {
	@Override
	public void setup(Context context) {

	}

	@Override
	public void reduce(Text key, Iterable<BytesWritable> values, Context context)
			throws IOException, InterruptedException {
		// BytesWritable's buffer is padded past its length.
		Text row = new Text();
		for (BytesWritable value : values) {
			row.set(value.getBytes(), 0, value.getLength());
			context.write(NullWritable.get(), row);
		}
	}

	@Override
	protected void cleanup(Context context) throws IOException,
			InterruptedException {

	}
}
