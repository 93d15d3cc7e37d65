package com.othershe.combinebitmap.helper;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the combined pictures by cache key, so a list shows a group avatar without drawing it
 * again; release(key) forgets one when its members change.
 */
public class CombineHelper {

    private static final CombineHelper instance = new CombineHelper();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static CombineHelper init() {
        return instance;
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void release(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }
}
