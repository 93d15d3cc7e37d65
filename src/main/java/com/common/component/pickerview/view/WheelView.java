/*
 * Custom View that draws an adapter's items in a column, where offset in pixels decides which one
 * sits between the two centre lines. A drag moves offset directly; on release a target index is
 * chosen from the position plus a fling or tap distance, and settle animates offset there. select
 * reports an index to the OnItemSelectedListener only when it differs from the last one reported,
 * after a settle ends or a setCurrentItem. setAdapter clears that record and jumps to item 0.
 */
package com.common.component.pickerview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.common.component.pickerview.adapter.WheelAdapter;
import com.common.component.pickerview.listener.OnItemSelectedListener;
import com.common.component.pickerview.model.IPickerViewData;

/**
 * A wheel of items, VISIBLE_ITEMS rows high, with the chosen item in the middle row between two
 * lines. Dragging or flinging turns it; it always stops on an item and then reports its index.
 */
public class WheelView extends View {

    /**
     * Row count of the preferred height used by onMeasure.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Row height, 2.2 times the 18sp text size; offsets and positions are multiples of it.
     */
    private final float itemHeight;
    /**
     * How far the wheel is turned, in pixels: item i is in the middle at offset i * itemHeight.
     */
    private float offset;
    private float lastY;
    private float downY;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    /**
     * Last index reported; -1 means none yet, so the next select reports whatever is current.
     */
    private int selectedIndex = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.2f;
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize * 0.9f);
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Cleared so item 0 of the new adapter is reported even when the old one was also at 0.
        selectedIndex = -1;
        setCurrentItem(0);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        if (animator != null) {
            // A running settle would overwrite offset on its next frame, so it is stopped first.
            animator.cancel();
        }
        offset = clamp(index) * itemHeight;
        invalidate();
        select();
    }

    public int getCurrentItem() {
        // Nearest item to the offset: with itemHeight 100, offset 149 gives 1 and 150 gives 2.
        return Math.round(offset / itemHeight);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int index) {
        // With no items count() - 1 is -1, and max lifts the result to 0.
        return Math.max(0, Math.min(index, count() - 1));
    }

    private void select() {
        int index = getCurrentItem();
        if (count() > 0 && index != selectedIndex) {
            selectedIndex = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
    }

    private String text(int index) {
        Object item = adapter.getItem(index);
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        for (int i = 0; i < count(); i++) {
            float y = centerY + i * itemHeight - offset;
            // Skips rows more than one row past the view's edges.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Within half a row of the centre a row gets the larger, darker paint.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : outerPaint;
            // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on y.
            canvas.drawText(text(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                lastY = event.getY();
                downY = lastY;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up raises offset; it may run one row past either end, between
                // -itemHeight and count * itemHeight, and settle pulls it back.
                offset = Math.max(-itemHeight, Math.min(offset + lastY - event.getY(), count() * itemHeight));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Velocity is in pixels per second; a quarter of it, negated so an upward fling
                // raises offset, is extra distance, so -2000 px/s adds 500 px.
                float fling = -velocityTracker.getYVelocity() * 0.25f;
                velocityTracker.recycle();
                velocityTracker = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < itemHeight / 4) {
                    // a tap above or below the middle row turns to that row
                    fling = event.getY() - getHeight() / 2f;
                }
                // With itemHeight 100, offset 230 and fling 500, 730 / 100 rounds to 7, which
                // clamp then limits to the last index.
                settle(clamp(Math.round((offset + fling) / itemHeight)));
                break;
            default:
                break;
        }
        return true;
    }

    private void settle(int index) {
        // Moves offset from where it is to the target row over 200 ms; select runs when the
        // animation ends.
        animator = ValueAnimator.ofFloat(offset, index * itemHeight);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                select();
            }
        });
        animator.start();
    }
}
