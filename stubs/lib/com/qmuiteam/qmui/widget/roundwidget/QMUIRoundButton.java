// Stand-in for QMUI Android's com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton: a Button whose
// default background is a rounded rectangle (XML: qmui_backgroundColor, qmui_radius; see
// stubs/res/values/qmui.xml). Without qmui_radius the corners are half the height (a pill).
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.im.bm.R;

/**
 * This stub reads only a background colour and one radius from XML, while QMUI's round button also
 * takes a border width and colour and separate corner radii.
 */
public class QMUIRoundButton extends Button {

    private final GradientDrawable roundBackground = new GradientDrawable();
    private final boolean radiusAdjustBounds;

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QMUIRoundButton, defStyleAttr, 0);
        ColorStateList color = a.getColorStateList(R.styleable.QMUIRoundButton_qmui_backgroundColor);
        radiusAdjustBounds = !a.hasValue(R.styleable.QMUIRoundButton_qmui_radius);
        int radius = a.getDimensionPixelSize(R.styleable.QMUIRoundButton_qmui_radius, 0);
        a.recycle();
        roundBackground.setColor(color != null ? color : ColorStateList.valueOf(0));
        roundBackground.setCornerRadius(radius);
        setBackground(roundBackground);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (radiusAdjustBounds) {
            roundBackground.setCornerRadius(Math.min(w, h) / 2f);
        }
    }
}
