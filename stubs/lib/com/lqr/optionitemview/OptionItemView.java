// Stand-in for LQROptionItemView's com.lqr.optionitemview.OptionItemView: a settings row with a text
// and optional icon on the left, a red dot after the left text, and a text and optional icon
// (e.g. an arrow) on the right. XML: oiv_left_text, oiv_right_text, oiv_left_src, oiv_right_src
// (stubs/res/values/optionitemview.xml). Clicks go to the listener set on the row.
package com.lqr.optionitemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.im.bm.R;

public class OptionItemView extends LinearLayout {

    private final TextView leftText;
    private final View leftRedPoint;
    private final TextView rightText;

    public OptionItemView(Context context) {
        this(context, null);
    }

    public OptionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        int gap = (int) (8 * density);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        }
        setMinimumHeight((int) (50 * density));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionItemView, defStyleAttr, 0);
        CharSequence left = a.getText(R.styleable.OptionItemView_oiv_left_text);
        CharSequence right = a.getText(R.styleable.OptionItemView_oiv_right_text);
        Drawable leftSrc = a.getDrawable(R.styleable.OptionItemView_oiv_left_src);
        Drawable rightSrc = a.getDrawable(R.styleable.OptionItemView_oiv_right_src);
        a.recycle();

        if (leftSrc != null) {
            ImageView leftIcon = new ImageView(context);
            leftIcon.setImageDrawable(leftSrc);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = gap;
            addView(leftIcon, lp);
        }

        leftText = new TextView(context);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        leftText.setText(left);
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        leftRedPoint = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        leftRedPoint.setBackground(dot);
        int dotSize = (int) (8 * density);
        LayoutParams dotLp = new LayoutParams(dotSize, dotSize);
        dotLp.leftMargin = gap / 2;
        dotLp.gravity = Gravity.TOP;
        dotLp.topMargin = gap;
        leftRedPoint.setVisibility(GONE);
        addView(leftRedPoint, dotLp);

        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightText.setTextColor(Color.GRAY);
        rightText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rightText.setSingleLine(true);
        rightText.setText(right);
        LayoutParams rightLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightLp.leftMargin = gap;
        addView(rightText, rightLp);

        if (rightSrc != null) {
            ImageView rightIcon = new ImageView(context);
            rightIcon.setImageDrawable(rightSrc);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = gap;
            addView(rightIcon, lp);
        }
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /** Shows or hides the red dot after the left text (e.g. "update available"). */
    public void showLeftRedPoint(boolean show) {
        leftRedPoint.setVisibility(show ? VISIBLE : GONE);
    }
}
