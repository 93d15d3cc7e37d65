/*
 * Draws nine circles in a 3×3 grid, filled blue when their index 0 to 8 is among the cells given
 * to setIndicator and outlined grey otherwise.
 */
package com.im.bm.ui.view.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A small 3×3 preview of a gesture: the cells of the pattern are filled.
 */
public class LockPatternIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> cells = new ArrayList<>();

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * The cells are copied into this view's own list, so later changes to the caller's list show
     * nothing until the next call; null clears the preview.
     */
    public void setIndicator(List<Integer> cells) {
        this.cells.clear();
        if (cells != null) {
            this.cells.addAll(cells);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid uses the shorter side and starts at the top-left corner, e.g. a 90×120 view
        // gives size 30 and cell 4 a dot at (45, 45) with radius 7.5.
        float size = Math.min(getWidth(), getHeight()) / 3f;
        for (int cell = 0; cell < 9; cell++) {
            boolean selected = cells.contains(cell);
            paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected ? Color.parseColor("#2F80ED") : Color.parseColor("#C8C8C8"));
            canvas.drawCircle((cell % 3 + 0.5f) * size, (cell / 3 + 0.5f) * size, size / 4, paint);
        }
    }
}
