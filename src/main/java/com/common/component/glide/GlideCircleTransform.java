/*
 * Glide bitmap transformation that takes the centre square of the source and draws it as a filled
 * circle on a pooled transparent bitmap. circleCrop does the drawing and is shared with
 * GlideCircleBorderTransform, which passes a border paint. outWidth and outHeight are not used:
 * the result is as wide as the source's shorter side. All instances are equal and share one cache
 * key.
 */
package com.common.component.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops the centre square of a bitmap into a circle; the corners become transparent.
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "com.common.component.glide.GlideCircleTransform";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform, null);
    }

    /**
     * The circle of the centre square of source; a non-null border paint strokes its edge.
     */
    static Bitmap circleCrop(BitmapPool pool, Bitmap source, Paint border) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Offsets of the centre square: a 300 by 200 source gives size 200, x 50 and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Needed so the corners left undrawn outside the circle stay transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by minus the offsets puts source pixel (x, y) at the result's top
        // left corner.
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (border != null) {
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the whole ring inside the bitmap; width 4 on size 100 strokes radius 48.
            float half = border.getStrokeWidth() / 2f;
            canvas.drawCircle(r, r, r - half, border);
        }
        // Detaches the canvas from the result before it is returned.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
