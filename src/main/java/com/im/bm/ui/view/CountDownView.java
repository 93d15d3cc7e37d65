/*
 * Runs a CountDownTimer that rewrites a single centered TextView once per second with the seconds
 * left, then restores the label, enables itself and calls the registered OnRetryListener.
 * countdownStart disables the view and replaces any running timer. stop cancels the timer and
 * restores the label early, and detaching from the window calls stop. The length comes from the
 * countdown_seconds attribute, or 59 when it is absent.
 */
package com.im.bm.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.im.bm.R;

/**
 * Resend label that counts down and notifies a retry listener when the countdown ends.
 */
public class CountDownView extends LinearLayout {

    private TextView textView;
    private CountDownTimer countDownTimer;
    private OnClickListener onClickListener = null;

    /**
     * Every constructor chains to the three-argument one, which overwrites this value with the
     * attribute value or 59.
     */
    private int countDownSeconds = 5;
    private String countDownStartText = "s";
    private String countDownResetText = "";
    private int backColor = 0;
    private int defalutColor = R.color.white;


    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.countDownEx, defStyle, 0);

        if (a != null) {
            ColorStateList colors = a.getColorStateList(R.styleable.countDownEx_background);
            if (colors != null) {
                backColor = colors.getColorForState(getDrawableState(), 0);
            }
            // The default of 59 gives a 59000 ms timer in countdownStart.
            int temp = a.getInteger(R.styleable.countDownEx_countdown_seconds, 59);
            setCountDownSeconds(temp);
            countDownResetText = a.getString(R.styleable.countDownEx_text);
            a.recycle();
        }

        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.blue));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(getContext(), 15));
        textView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(textView, layoutParams);
        // The view starts disabled; only resetButton enables it, reached either through stop or
        // through the timer's finish.
        setEnabled(false);
    }


    public void setCountDownSeconds(int countDownSeconds) {
        this.countDownSeconds = countDownSeconds;
    }

    public void stop() {
        // Without a started timer this does nothing, so the label and the enabled state stay as
        // they are.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            resetButton();
        }
    }

    /**
     * This takes the class's own OnClickListener type, so it overloads View.setOnClickListener and
     * only stores the listener.
     */
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    public void countdownStart() {
        setEnabled(false);
        // Cancelling the previous timer keeps only one countdown running when start is called
        // again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The total length is countDownSeconds times 1000 ms, with one tick per second; e.g. 59 s
        // gives 59000 ms.
        countDownTimer = new CountDownTimer(countDownSeconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the number of milliseconds left, and integer division truncates it, so 4999
                // ms shows 4 before the s suffix.
                textView.setText("重发" + " " + l / 1000 + countDownStartText);
            }

            @Override
            public void onFinish() {
                // The label is reset and the view enabled before the listener runs, so the
                // listener can start a new countdown.
                resetButton();
                if (mOnRetryListener != null) {
                    mOnRetryListener.onRetry();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach keeps ticks and the finish callback from reaching a view that is no
        // longer on screen.
        stop();
        super.onDetachedFromWindow();
    }

    public void resetButton() {
        setEnabled(true);
        textView.setText("重发");
    }

    OnRetryListener mOnRetryListener;

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.mOnRetryListener = onRetryListener;
    }


    public interface OnRetryListener {
        void onRetry();
    }

    public interface OnClickListener {
        void onClick(View v);
    }
}
