/*
 * Tests the log SDK against a temporary folder that the rule deletes after each test. NDateLogImpl
 * writes lines by level into the file LogFormat names for the log. FileUtils.shrink cuts a file
 * down to its tail.
 */
package com.common.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.util.log.sdk.LogBase;
import com.common.util.log.sdk.LogFormat;
import com.common.util.log.sdk.NDateLogImpl;
import com.common.util.log.sdk.util.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogSdkTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Lines at or above the level go to today's file; lower ones are dropped. */
    @Test
    public void writesTodaysFileFromTheLevel() throws Exception {
        NDateLogImpl log = new NDateLogImpl();
        // Only the directory, the name "bm" and the INFO level matter to these assertions. The
        // debug line falls below that level.
        log.init(dir.getRoot().getPath(), "bm", LogBase.LEVEL_INFO, 1000, 500, false, null);
        log.d("T", "hidden");
        log.i("T", "shown");
        // The file is read right after logging, so the lines must already be on disk when i
        // returns.
        String text = new String(Files.readAllBytes(new File(dir.getRoot(), LogFormat.getLogFileName("bm")).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(text.contains("I/T: shown"));
        assertFalse(text.contains("hidden"));
    }

    /** Past max bytes a log keeps only its newest base bytes. */
    @Test
    public void shrinkKeepsTheTail() throws Exception {
        File file = dir.newFile("a.log");
        FileUtils.appendFile("0123456789", file.getPath());
        // Ten bytes is under the 20-byte limit, so the file is left as it is.
        FileUtils.shrink(file.getPath(), 20, 4);
        assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Ten bytes is over the 8-byte limit, so only the last 4 bytes, "6789", are kept.
        FileUtils.shrink(file.getPath(), 8, 4);
        assertEquals("6789", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
