/*
 * Checks that UrlFilter.init, given a file system and a folder, reads white_list.txt and
 * black_list.txt from that folder and applies both.
 */
package com.taobao.lz.dms.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.junit.Test;

public class UrlFilterConfDirTest {

    @Test
    public void loadsBothFilesFromFolder() throws Exception {
        File dir = Files.createTempDirectory("rules").toFile();
        Files.write(new File(dir, "white_list.txt").toPath(), "example.edu;*;*;false\n".getBytes());
        Files.write(new File(dir, "black_list.txt").toPath(), "example.com\n".getBytes());
        UrlFilter.init(FileSystem.getLocal(new Configuration()), dir.getPath());
        assertEquals("http://example.edu/a?b=1", UrlFilter.Filter("http://example.edu/a?b=1", false));
        assertEquals("http://xxx", UrlFilter.Filter("http://www.example.com/a", true));
    }
}
