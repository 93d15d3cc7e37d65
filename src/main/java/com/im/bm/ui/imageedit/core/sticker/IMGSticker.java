package com.im.bm.ui.imageedit.core.sticker;

import com.im.bm.ui.imageedit.core.IMGViewPortrait;

/**
 * 自定义贴图接口（可拖动、缩放、旋转），View实现时可获得相应的能力。
 */
public interface IMGSticker extends IMGStickerPortrait, IMGViewPortrait {

}
