/*
 * Glide bitmap transformation that crops to a circle and, when borderWidth is positive, strokes a
 * ring of borderColor just inside the edge by handing a stroke paint to
 * GlideCircleTransform.circleCrop. equals, hashCode and the disk cache key all depend on width and
 * color, so transforms with different borders get separate cache entries.
 */
package com.common.component.glide;

import android.graphics.Bitmap;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A circle crop with a ring of borderWidth pixels in borderColor drawn inside its edge.
 */
public class GlideCircleBorderTransform extends BitmapTransformation {

    private static final String ID = "com.common.component.glide.GlideCircleBorderTransform";

    private final int borderWidth;
    private final int borderColor;

    public GlideCircleBorderTransform(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(borderColor);
        // A width of 0 or less passes null, and the result is then the plain circle crop with no
        // ring.
        return GlideCircleTransform.circleCrop(pool, toTransform, borderWidth > 0 ? border : null);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleBorderTransform)) {
            return false;
        }
        GlideCircleBorderTransform other = (GlideCircleBorderTransform) o;
        return other.borderWidth == borderWidth && other.borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * (31 * borderWidth + borderColor);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The underscore keeps keys apart that would otherwise read the same: width 12 with color
        // 3 gives 12_3, width 1 with color 23 gives 1_23.
        messageDigest.update((ID + borderWidth + "_" + borderColor).getBytes(StandardCharsets.UTF_8));
    }
}
