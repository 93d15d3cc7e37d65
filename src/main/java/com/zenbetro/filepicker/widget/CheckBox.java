/*
 * Draws a round check box whose look follows one progress value from 0 to 1. onDraw always draws
 * the ring. Above 0 it adds a fill circle scaled by progress and a white tick faded in by it.
 * setChecked updates the state at once, then either jumps progress to its end value or animates it
 * there, redrawing on every step.
 */
package com.zenbetro.filepicker.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.common.R;

/**
 * A round check box: an empty ring when unchecked, a filled circle with a tick when checked.
 * Checking with animation grows the circle and draws the tick in.
 */
public class CheckBox extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    /**
     * 0 shows the unchecked look, 1 the checked one; animations run between them.
     */
    private float progress;
    /**
     * Held so that a later setChecked can cancel a running animation before starting its own.
     */
    private ValueAnimator animator;

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are in dp scaled by the screen density. For example, at density 2 the ring
        // stroke is 3 px and the tick stroke 4 px.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * density);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.common_check_ring));
        fillPaint.setColor(ContextCompat.getColor(context, R.color.common_check_fill));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2 * density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(0xFFFFFFFF);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked, boolean animate) {
        // Without the cancel, the old animator would keep writing progress alongside the new one.
        if (animator != null) {
            animator.cancel();
        }
        this.checked = checked;
        float target = checked ? 1f : 0f;
        // A view not attached to a window takes the end state directly.
        if (animate && isAttachedToWindow()) {
            // The animation starts from the current progress, so a toggle in mid-animation turns
            // back from where it is.
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 22 dp. resolveSize lets an exact size, or a smaller at-most size
        // from the parent, win.
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the radius, so the radius is pulled in by the stroke width to
        // keep it inside the view. For example, a 44 px view with a 3 px stroke gives r = 22 - 3 =
        // 19.
        float r = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, r, ringPaint);
        // At 0 only the ring is shown.
        if (progress <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r * progress, fillPaint);
        Path tick = new Path();
        // The tick points are fractions of r, so the tick scales with the view. With r = 19 it
        // starts 8.55 px left of the centre.
        tick.moveTo(cx - r * 0.45f, cy);
        tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
        tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
        // Alpha follows progress; at 0.5 the tick is drawn with alpha 127.
        tickPaint.setAlpha((int) (255 * progress));
        canvas.drawPath(tick, tickPaint);
    }
}
