package com.im.bm.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index at the side of a contact list: {@link #words} from top to bottom, one equal
 * slot each. Touching or sliding over it reports the letter under the finger to the listener
 * each time it changes, shows it in the {@link DropView} if one is set, and hides that again
 * when the finger lifts.
 */
public class IndexView extends View {

    /** "↑" is the top of the list, "☆" the starred contacts, then A–Z, and "#" for the rest. */
    public static final String[] words = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnWordsChangeListener {
        void wordsChange(String words);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnWordsChangeListener onWordsChangeListener;
    private DropView dropView;
    /** Index of the touched letter, -1 while not touched. */
    private int touchIndex = -1;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnWordsChangeListener(OnWordsChangeListener listener) {
        this.onWordsChangeListener = listener;
    }

    public void setDropView(DropView dropView) {
        this.dropView = dropView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (float) getHeight() / words.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < words.length; i++) {
            paint.setColor(i == touchIndex ? Color.parseColor("#1E88E5") : Color.parseColor("#555555"));
            float baseline = slot * i + slot / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(words[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = wordIndexAt(event.getY());
                if (index != touchIndex) {
                    touchIndex = index;
                    if (dropView != null) {
                        dropView.show(words[index]);
                    }
                    if (onWordsChangeListener != null) {
                        onWordsChangeListener.wordsChange(words[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                if (dropView != null) {
                    dropView.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The slot under y; a finger above or below the view counts as the first or last letter. */
    private int wordIndexAt(float y) {
        int index = (int) (y / getHeight() * words.length);
        return Math.max(0, Math.min(words.length - 1, index));
    }
}
