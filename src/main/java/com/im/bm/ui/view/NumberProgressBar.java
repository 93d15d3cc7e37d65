/*
 * Keeps a clamped progress value and draws it as three pieces on the vertical centre line. The
 * text's width and two gaps are taken from the bar length, so the reached and unreached parts
 * together fill only what the text leaves. The measured height comes from the taller of the bar
 * and the text line.
 */
package com.im.bm.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar (0–100) with the percentage written at the end of the reached part:
 * the reached bar, the number, then the rest of the bar.
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textGap;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Converted to pixels once, from 2dp and 3dp. At density 3 they are 6 px and 9 px.
        barHeight = 2 * density;
        textGap = 3 * density;
        reachedPaint.setColor(Color.parseColor("#1E88E5"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#1E88E5"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    /** Values outside 0–100 are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Takes whichever is larger, the bar or the text's ascent-to-descent span, rounds it up
        // and adds vertical padding. resolveSize then yields to an exact or at-most spec.
        int wanted = (int) Math.ceil(Math.max(barHeight, fm.descent - fm.ascent)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // Room for the text and one gap on each side is subtracted, so at 100% the text still ends
        // inside the padding. For example, a width of 300 px with no padding, 30 px of text and 9
        // px gaps leaves 252 px.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * textGap;
        float centerY = getHeight() / 2f;
        float reachedEnd = left + width * progress / MAX;
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textGap;
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textGap;
        float end = getWidth() - getPaddingRight();
        // In that example at 100%, the text ends at 291 and the unreached part would start at 300,
        // the right edge, so it is skipped. At 50% it runs from 174 to 300.
        if (unreachedStart < end) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, end, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
