package com.common.util.log.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the log writer; a log that cannot be written is given up quietly.
 */
public class FileUtils {

    public static void appendFile(String content, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // no log file this time
        }
    }

    /**
     * A file longer than max bytes keeps only its last base bytes.
     */
    public static void shrink(String path, int max, int base) {
        File file = new File(path);
        if (!file.exists() || file.length() <= max) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            byte[] tail = new byte[(int) Math.min(base, raf.length())];
            raf.seek(raf.length() - tail.length);
            raf.readFully(tail);
            raf.setLength(0);
            raf.write(tail);
        } catch (IOException e) {
            // left as it is
        }
    }
}
