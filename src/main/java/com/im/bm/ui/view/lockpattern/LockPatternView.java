/*
 * Turns a touch into an ordered list of cells 0 to 8: a down clears the last pattern and its error
 * state, each down or move point adds the cell whose dot it hits unless already listed, and lift
 * or cancel hands a copy to the listener. The pattern stays drawn after lift until the next touch
 * or clearPattern, so setPatternError can colour it red meanwhile. Hit testing and drawing share
 * one geometry.
 */
package com.im.bm.ui.view.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3×3 gesture input. The user draws across the points; each point the finger reaches joins the
 * pattern once, numbered 0 to 8 row by row. The listener hears the start and the finished cells.
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Integer> cells);
    }

    private static final int NORMAL_COLOR = Color.parseColor("#C8C8C8");
    private static final int SELECTED_COLOR = Color.parseColor("#2F80ED");
    private static final int ERROR_COLOR = Color.parseColor("#E53935");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> cells = new ArrayList<>();
    private OnPatternListener listener;
    /**
     * Turns the selected dots and lines red instead of blue; every new touch resets it through
     * clearPattern.
     */
    private boolean error;
    private float touchX;
    private float touchY;
    /**
     * True between down and lift; only then is a line drawn from the last cell to the finger.
     */
    private boolean drawing;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Shows the drawn pattern as wrong (true) or as drawn (false). */
    public void setPatternError(boolean error) {
        this.error = error;
        invalidate();
    }

    public void clearPattern() {
        cells.clear();
        error = false;
        invalidate();
    }

    /**
     * The grid is a square of side min(width, height) centred in the view, e.g. 300×400 gives
     * cells of 100, a top offset of 50, and cell 7 centred at (150, 300).
     */
    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        return (getWidth() - 3 * cellSize()) / 2 + (cell % 3 + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        return (getHeight() - 3 * cellSize()) / 2 + (cell / 3 + 0.5f) * cellSize();
    }

    private int cellAt(float x, float y) {
        // A point counts within a third of a cell of a centre, twice the drawn dot radius, so a
        // point between dots picks none, and a move that jumps past a dot without a point inside
        // it skips that dot.
        float radius = cellSize() / 3;
        for (int cell = 0; cell < 9; cell++) {
            if (Math.hypot(x - centerX(cell), y - centerY(cell)) <= radius) {
                return cell;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A touch that hits no dot gets onPatternStart but no onPatternComplete.
                if (listener != null && !cells.isEmpty()) {
                    // A copy, as the next down clears this list.
                    listener.onPatternComplete(new ArrayList<>(cells));
                }
                break;
            // Other actions, such as a second finger, are not consumed and cause no redraw.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void addCellAt(float x, float y) {
        int cell = cellAt(x, y);
        if (cell >= 0 && !cells.contains(cell)) {
            cells.add(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = error ? ERROR_COLOR : SELECTED_COLOR;
        float radius = cellSize() / 6;
        paint.setStyle(Paint.Style.FILL);
        for (int cell = 0; cell < 9; cell++) {
            paint.setColor(cells.contains(cell) ? color : NORMAL_COLOR);
            canvas.drawCircle(centerX(cell), centerY(cell), radius, paint);
        }
        paint.setColor(color);
        // Lines join the cells in the order they were added.
        for (int i = 1; i < cells.size(); i++) {
            canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
                    centerX(cells.get(i)), centerY(cells.get(i)), paint);
        }
        if (drawing && !cells.isEmpty()) {
            int last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
