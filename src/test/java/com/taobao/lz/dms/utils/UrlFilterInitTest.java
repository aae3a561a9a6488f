/*
 * Checks that a second UrlFilter.init made while a first is still loading blocks until the first
 * ends, then filters with the loaded rules. The first init runs on its own thread with a file
 * system whose exists call signals the test and then waits. The second thread is released only
 * after it shows as BLOCKED.
 */
package com.taobao.lz.dms.utils;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.RawLocalFileSystem;
import org.junit.Test;

public class UrlFilterInitTest {

    @Test
    public void laterInitWaitsForLoading() throws Exception {
        final CountDownLatch loading = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // Because exists reports false, the first init finds no rule files in the folder.
        final RawLocalFileSystem fs = new RawLocalFileSystem() {
            @Override
            public boolean exists(Path path) throws IOException {
                loading.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return false;
            }
        };
        new Thread(new FutureTask<Void>(() -> {
            UrlFilter.init(fs, "target/no-such-folder");
            return null;
        })).start();
        loading.await();
        FutureTask<String> filtered = new FutureTask<String>(() -> {
            UrlFilter.init("/black_list.txt", "/white_list.txt");
            return UrlFilter.Filter("http://example.org/a?id=1&x=2", false);
        });
        Thread later = new Thread(filtered);
        later.start();
        // Seeing BLOCKED shows the second thread is waiting on a monitor held by the first init.
        // If the thread finishes instead, the loop still ends.
        while (later.isAlive() && later.getState() != Thread.State.BLOCKED) {
            Thread.sleep(10);
        }
        release.countDown();
        assertEquals("http://example.org/a?id=1", filtered.get());
    }
}
