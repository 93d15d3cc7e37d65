package com.im.bm.ui.imageedit.core;

/**
 * 工作模式：编辑、涂鸦（画笔）、马赛克、裁剪。
 */
public enum  IMGMode {

    /**
     * 空骨架
     */
    NONE,

    /**
     * 涂鸦
     */
    DOODLE,

    /**
     * 马赛克
     */
    MOSAIC,

    /**
     * 裁剪
     */
    CLIP,
}
