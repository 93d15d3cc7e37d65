package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Lays up to four pictures into one square the way group avatars are drawn: one fills it, two
 * stand side by side, three are a left half and two right quarters, four are quarters. Gaps of
 * the gap colour lie between them; each picture is centre-cropped into its cell.
 */
public class DingLayoutManager {

    public Bitmap combineBitmap(int size, int gap, int gapColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(gapColor);
        RectF[] cells = cells(size, gap, Math.min(bitmaps.length, 4));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < cells.length; i++) {
            if (bitmaps[i] != null) {
                canvas.drawBitmap(bitmaps[i], centerCrop(bitmaps[i], cells[i]), cells[i], paint);
            }
        }
        return result;
    }

    /**
     * The cell of each picture, for count pictures.
     */
    RectF[] cells(int size, int gap, int count) {
        float half = (size - gap) / 2f;
        float far = half + gap;
        switch (count) {
            case 0:
                return new RectF[0];
            case 1:
                return new RectF[]{new RectF(0, 0, size, size)};
            case 2:
                return new RectF[]{new RectF(0, 0, half, size), new RectF(far, 0, size, size)};
            case 3:
                return new RectF[]{new RectF(0, 0, half, size), new RectF(far, 0, size, half),
                        new RectF(far, far, size, size)};
            default:
                return new RectF[]{new RectF(0, 0, half, half), new RectF(far, 0, size, half),
                        new RectF(0, far, half, size), new RectF(far, far, size, size)};
        }
    }

    private static Rect centerCrop(Bitmap bitmap, RectF cell) {
        float cellRatio = cell.width() / cell.height();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w > h * cellRatio) {
            int cropW = Math.round(h * cellRatio);
            return new Rect((w - cropW) / 2, 0, (w - cropW) / 2 + cropW, h);
        }
        int cropH = Math.round(w / cellRatio);
        return new Rect(0, (h - cropH) / 2, w, (h - cropH) / 2 + cropH);
    }
}
