/*
 * Declares view-style accessors for position, pivot, rotation, scale and size, so sticker code can
 * move, rotate and scale an implementer through one interface rather than a concrete view.
 */
package com.im.bm.ui.imageedit.core;

/**
 * 简化操作接口。
 */
public interface IMGViewPortrait {

    float getX();

    float getY();

    float getPivotX();

    float getPivotY();

    void setX(float x);

    void setY(float y);

    void setRotation(float rotation);

    float getRotation();

    void setScale(float scale);

    void setScaleX(float scaleX);

    void setScaleY(float scaleY);

    void addScale(float scale);

    float getScale();

    float getScaleX();

    float getScaleY();

    int getWidth();

    int getHeight();
}
