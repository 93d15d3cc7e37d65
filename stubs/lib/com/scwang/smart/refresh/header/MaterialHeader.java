/*
 * Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh), whose served AARs are built
 * against the old support library and do not load with androidx. Written from the app's callers.
 */
package com.scwang.smart.refresh.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.scwang.smart.refresh.layout.api.RefreshHeader;

/**
 * A round white button with a progress arc: the arc grows while the header is pulled out and
 * turns round while refreshing.
 */
public class MaterialHeader extends View implements RefreshHeader {

    private static final int ROTATION_DURATION = 1000;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int headerHeight;
    private final float radius;
    private float percent;
    private float rotation;
    private ValueAnimator rotationAnimator;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = dp(56);
        radius = dp(18);
        discPaint.setColor(Color.WHITE);
        discPaint.setShadowLayer(dp(2), 0, dp(1), 0x40000000);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(dp(3));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF2196F3);
    }

    @Override
    public View getView() {
        return this;
    }

    /** The arc takes the first colour. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            arcPaint.setColor(colors[0]);
            invalidate();
        }
    }

    /**
     * The library's onMoving also receives isDragging, offset, height and maxDragHeight; this stub
     * gets only the percent, so the drawing follows how far the header is pulled and nothing else.
     */
    @Override
    public void onMoving(float percent) {
        if (percent == this.percent) {
            return;
        }
        this.percent = percent;
        invalidate();
    }

    @Override
    public void onStart() {
        rotationAnimator = ValueAnimator.ofFloat(0, 360);
        rotationAnimator.setDuration(ROTATION_DURATION);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addUpdateListener(a -> {
            rotation = (Float) a.getAnimatedValue();
            invalidate();
        });
        rotationAnimator.start();
    }

    /**
     * The library's onFinish takes the layout and a success flag and returns how many milliseconds
     * to wait before the header closes; this one takes nothing, returns nothing and only stops the
     * spinning.
     */
    @Override
    public void onFinish() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        rotation = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), headerHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (percent <= 0) {
            return;
        }
        float scale = Math.min(percent, 1f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius * scale;
        canvas.drawCircle(cx, cy, r, discPaint);
        float inset = r * 0.45f;
        arcBounds.set(cx - r + inset, cy - r + inset, cx + r - inset, cy + r - inset);
        float sweep = rotationAnimator != null ? 270f : 270f * scale;
        canvas.drawArc(arcBounds, rotation - 90, sweep, false, arcPaint);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
