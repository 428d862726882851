/*
 * Checks that FileUtils2.createFile creates a file inside a directory that does not exist yet,
 * returning true and leaving a regular file behind.
 */
package com.alvabex.tv.plugin.lynx.downloader.utils;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtils2Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createFileMakesNewFileAndParents() {
        File file = new File(tmp.getRoot(), "dir/new.txt");
        assertTrue(FileUtils2.createFile(file));
        assertTrue(file.isFile());
    }
}
