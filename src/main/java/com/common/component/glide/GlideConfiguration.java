/*
 * Glide module that sizes the in-memory and on-disk caches when Glide is built.
 */
package com.common.component.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

/**
 * 描    述：Glide 配置
 */
public class GlideConfiguration implements GlideModule {
    /**
     * The memory cache holds 10 * 1024 * 1024 = 10,485,760 bytes. The disk cache lives in a
     * GLIDE_CARCH_DIR folder under the app's internal cache and is capped at GLIDE_CATCH_SIZE
     * bytes.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //内存缓存
        builder.setMemoryCache(new LruResourceCache(10 * 1024 * 1024));
        //磁盘缓存
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, GlideCatchConfig.GLIDE_CARCH_DIR, GlideCatchConfig.GLIDE_CATCH_SIZE));
    }

    /**
     * Empty, so Glide keeps its default components as registered.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }
}
