/*
 * Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh), whose served AARs are built
 * against the old support library and do not load with androidx. Written from the app's callers.
 */
package com.scwang.smart.refresh.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;

/**
 * An arrow (a spinner while loading) and a line of text that says what letting go will do.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private static final String TEXT_PULLING = "上拉加载更多";
    private static final String TEXT_RELEASE = "释放立即加载";
    private static final String TEXT_LOADING = "正在加载...";

    private final ImageView arrowView;
    private final ProgressBar progressView;
    private final TextView titleText;
    private boolean loading;
    private boolean release;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));
        arrowView = new ImageView(context);
        arrowView.setImageResource(android.R.drawable.arrow_up_float);
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        titleText = new TextView(context);
        titleText.setText(TEXT_PULLING);
        titleText.setTextColor(0xFF666666);
        titleText.setPadding(dp(10), 0, 0, 0);
        addView(arrowView, new LayoutParams(dp(20), dp(20)));
        addView(progressView, new LayoutParams(dp(20), dp(20)));
        addView(titleText);
    }

    /** Size in dp of the arrow and the spinner. */
    public ClassicsFooter setDrawableSize(float size) {
        int px = dp(size);
        for (View view : new View[]{arrowView, progressView}) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.width = px;
            lp.height = px;
            view.setLayoutParams(lp);
        }
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /** The background takes the first colour, the text and arrow the second. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleText.setTextColor(colors[1]);
            arrowView.setColorFilter(colors[1]);
        }
    }

    @Override
    public void onMoving(float percent) {
        boolean release = percent >= 1f;
        // Changed only when crossing the line: setting the text asks for a new layout, in which
        // the refresh layout tells this footer where it is again.
        if (!loading && release != this.release) {
            this.release = release;
            titleText.setText(release ? TEXT_RELEASE : TEXT_PULLING);
            arrowView.setRotation(release ? 180 : 0);
        }
    }

    @Override
    public void onStart() {
        loading = true;
        arrowView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        titleText.setText(TEXT_LOADING);
    }

    @Override
    public void onFinish() {
        loading = false;
        release = false;
        progressView.setVisibility(GONE);
        arrowView.setVisibility(VISIBLE);
        arrowView.setRotation(0);
        titleText.setText(TEXT_PULLING);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
