/*
 * Bitmap target that puts each loaded bitmap into the ImageView given at construction.
 */
package com.common.component.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Target type passed to GlideManager's OSS and circle bitmap loaders.
 */
public class OssImageTarget extends SimpleTarget<Bitmap> {

    /**
     * May be null, in which case loaded bitmaps are dropped.
     */
    private ImageView mImageView;

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        if (mImageView != null) {
            mImageView.setImageBitmap(resource);
        }
    }

    /**
     * Only defers to the superclass, so the view gets no error drawable from this target.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }

    public OssImageTarget(ImageView mImageView) {
        this.mImageView = mImageView;
    }

}
