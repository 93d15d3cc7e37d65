/*
 * Disk cache folder name and byte limit read by GlideConfiguration.
 */
package com.common.component.glide;

/**
 * 描    述：Glide图片缓存配置
 */
public class GlideCatchConfig {
    public static final String GLIDE_CARCH_DIR = "bm_cache_img";
    public static final int GLIDE_CATCH_SIZE = 150000000;
}
