/*
 * Unit tests for the file helpers: reading a path's extension, formatting a byte count in its
 * largest unit, and renaming one file over an existing one. The rename test runs in a temporary
 * folder that JUnit creates anew for each test and deletes afterwards.
 */
package com.zenbetro.filepicker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePickerUtilTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void extensionWithoutDot() {
        assertEquals("pdf", FileUtils.getExtension("/sdcard/a.b/report.pdf"));
        // The dot in the folder name is ignored, so a file name without a dot gives an empty
        // string.
        assertEquals("", FileUtils.getExtension("/sdcard/a.b/README"));
    }

    @Test
    public void sizeInTheLargestUnit() {
        // Bytes print as a whole number, while larger units get two decimals: 1536 / 1024 = 1.5
        // prints as 1.50KB.
        assertEquals("512B", FileSizeUtil.FormetFileSize(512));
        assertEquals("1.50KB", FileSizeUtil.FormetFileSize(1536));
        assertEquals("2.00MB", FileSizeUtil.FormetFileSize(2L * 1024 * 1024));
    }

    /** A decrypted temp file replaces the downloaded one. */
    @Test
    public void renameReplacesTheTarget() throws Exception {
        File temp = dir.newFile("x.temp");
        File target = dir.newFile("x");
        Files.write(temp.toPath(), "plain".getBytes(StandardCharsets.UTF_8));
        Files.write(target.toPath(), "cipher".getBytes(StandardCharsets.UTF_8));
        assertTrue(FileUtils.rename(temp, target));
        assertEquals("plain", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
