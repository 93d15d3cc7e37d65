/*
 * Defines what a sticker must do: draw itself onto a canvas, show, dismiss, remove, report
 * visibility and give its frame. Listeners are added and removed through registerCallback and
 * unregisterCallback. Callback's methods are generic over a type that is both a View and an
 * IMGSticker, so listeners receive the concrete sticker view.
 */
package com.im.bm.ui.imageedit.core.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

public interface IMGStickerPortrait {
    /**
     * 绘制贴图。
     * @param canvas 画布
     */
    void onSticker(Canvas canvas);

    /**
     * 打开贴图。
     */
    boolean show();

    /**
     * 关闭贴图。
     */
    boolean dismiss();

    /**
     * 删除贴图。
     */
    boolean remove();

    /**
     * 贴图状态
     * @return 贴图正在显示中？
     */
    boolean isShowing();

    /**
     * 贴图区域
     */
    RectF getFrame();

    void registerCallback(Callback callback);

    void unregisterCallback(Callback callback);

    interface Callback {

        /**
         * 贴图被移除
         */
        <V extends View & IMGSticker> boolean onRemove(V v);

        /**
         * 贴图正在显示
         */
        <V extends View & IMGSticker> void onShowing(V v);

        /**
         * 贴图被关闭（隐藏）
         */
        <V extends View & IMGSticker> void onDismiss(V v);
    }
}
