package com.im.bm.utils;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Reads an image file's size without decoding its pixels.
 */
public class BitmapDecoder {

    /** {width, height}; {-1, -1} when the file is not a decodable image. */
    public static int[] decodeBound(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
