package com.zenbetro.filepicker.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * The extension of a file name or path, without the dot, as written: "a/b.JPG" gives "JPG".
     * A name without one (or a null path) gives "".
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * When the file at path was last changed, e.g. "2020-03-05 09:05"; "" for a missing file.
     */
    public static String getDateTime(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
    }

    /**
     * Moves from onto to, replacing what is there; false when it could not.
     */
    public static boolean rename(File from, File to) {
        if (to.exists() && !to.delete()) {
            return false;
        }
        return from.renameTo(to);
    }
}
