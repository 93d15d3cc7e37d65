/*
 * Maps a file extension to its MIME type in one static HashMap filled once when the class loads.
 * Keys are lower case without the dot, so a caller lower-cases first; an extension that is not
 * listed gives null.
 */
package com.zenbetro.filepicker.util;

import java.util.HashMap;
import java.util.Map;

public class Const {

    /**
     * The MIME type of a file extension (lower case, without the dot).
     */
    public static final Map<String, String> mimeTypeMap = new HashMap<>();

    static {
        mimeTypeMap.put("doc", "application/msword");
        mimeTypeMap.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypeMap.put("xls", "application/vnd.ms-excel");
        mimeTypeMap.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypeMap.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypeMap.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypeMap.put("pdf", "application/pdf");
        mimeTypeMap.put("txt", "text/plain");
        mimeTypeMap.put("apk", "application/vnd.android.package-archive");
        mimeTypeMap.put("zip", "application/zip");
    }
}
