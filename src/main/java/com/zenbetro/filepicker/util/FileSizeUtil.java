package com.zenbetro.filepicker.util;

import java.text.DecimalFormat;

public class FileSizeUtil {

    /**
     * A size in bytes as text in the largest unit it fills, with two decimals: "512B", "1.50KB",
     * "2.00MB", "1.25GB".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
