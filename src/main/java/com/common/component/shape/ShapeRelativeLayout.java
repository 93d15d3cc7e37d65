/*
 * A RelativeLayout that paints its own background from a rounded-rectangle GradientDrawable whose
 * fill, corner radii and optional dashed stroke come from XML attributes or setters. Every setter
 * stores its value, updates the shared normal drawable and then re-applies the background;
 * onMeasure rebuilds shape, fill, radii and stroke on each measure pass. When the press effect is
 * on, the normal drawable is wrapped in a ripple on Lollipop and newer, or in a pressed/default
 * state list on older releases. Otherwise the normal drawable is used as the background directly.
 */
package com.common.component.shape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.common.R;

public class ShapeRelativeLayout extends RelativeLayout {
    private int mBackgroundColor = 0; // 背景色，默认透明
    private int mPressedColor = 0;  // 按下效果颜色，默认透明
    private float mCornerRadius = 0; // 圆角半径，默认0
    /**
     * Per-corner radii in pixels; when the attribute for a corner is absent from XML it falls back
     * to mCornerRadius.
     */
    private float mCornerRadiiTopLeft = 0;
    private float mCornerRadiiTopRight = 0;
    private float mCornerRadiiBottomRight = 0;
    private float mCornerRadiiBottomLeft = 0;
    private int mStrokeColor = 0; // stroke 描边颜色，默认透明
    private int mStrokeWidth = 0; // stroke 描边宽度，默认为0
    private float mStrokeDashWidth = 0; // stroke 虚线宽度，默认为0, 为0则实线
    private float mStrokeDashGap = 0; // stroke 虚线间距，默认为0

    private boolean isPressEffectEnable = false; // 按下效果是否生效

    /**
     * This single instance is the background itself, the ripple content, or the state list's
     * default layer, so changes made to it show in whichever wrapper is current.
     */
    private GradientDrawable mNormalBackgroundDrawable = new GradientDrawable();
    private GradientDrawable mPressedDrawable = new GradientDrawable();
    private StateListDrawable mStateListDrawable = new StateListDrawable();

    public ShapeRelativeLayout(Context context) {
        super(context);
        initialize(context, null);
    }

    public ShapeRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ShapeRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * With null attrs every field keeps its declared default, so the pressed color stays 0
     * (transparent) instead of the XML default below.
     */
    private void initialize(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);

            mBackgroundColor = typedArray.getColor(R.styleable.ShapeView_sv_backgroundColor, 0);
            mCornerRadius = typedArray.getDimension(R.styleable.ShapeView_sv_cornerRadius, 0);
            // Reading mCornerRadius first lets it act as the fallback for each corner, e.g.
            // sv_cornerRadius=8px with only topLeft=2px gives radii 2, 8, 8, 8.
            mCornerRadiiTopLeft = typedArray.getDimension(R.styleable.ShapeView_sv_cornerRadii_topLeft, mCornerRadius);
            mCornerRadiiTopRight = typedArray.getDimension(R.styleable.ShapeView_sv_cornerRadii_topRight, mCornerRadius);
            mCornerRadiiBottomRight = typedArray.getDimension(R.styleable.ShapeView_sv_cornerRadii_bottomRight, mCornerRadius);
            mCornerRadiiBottomLeft = typedArray.getDimension(R.styleable.ShapeView_sv_cornerRadii_bottomLeft, mCornerRadius);
            mStrokeColor = typedArray.getColor(R.styleable.ShapeView_sv_strokeColor, 0);
            // The cast truncates toward zero, so a 1.5px width becomes 1 and anything below 1px
            // becomes 0, which turns the stroke off.
            mStrokeWidth = (int) typedArray.getDimension(R.styleable.ShapeView_sv_strokeWidth, 0);
            mStrokeDashWidth = typedArray.getDimension(R.styleable.ShapeView_sv_strokeDashWidth, 0);
            mStrokeDashGap = typedArray.getDimension(R.styleable.ShapeView_sv_strokeDashGap, 0);
            // 按下效果默认 #33666666 半透明灰色
            mPressedColor = typedArray.getColor(R.styleable.ShapeView_sv_pressedColor, 0x33666666);
            isPressEffectEnable = typedArray.getBoolean(R.styleable.ShapeView_sv_isPressEffectEnable, false);

            // The TypedArray must not be read after recycle, so all attributes are copied into
            // fields first.
            typedArray.recycle();
        }
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is left to RelativeLayout; only the background is refreshed here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mNormalBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        mNormalBackgroundDrawable.setColor(mBackgroundColor);
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setNormalDrawableStroke();

        // Each measure pass calls setBackground again, so with the press effect on a new ripple or
        // state list is built every time.
        setBackgroundDrawableCompat();
    }

    private void setNormalDrawableStroke() {
        // The stroke is applied only when both color and width are set. A zero color or zero width
        // clears the drawable's current stroke.
        if (mStrokeColor != 0 && mStrokeWidth > 0) {
            mNormalBackgroundDrawable.setStroke(mStrokeWidth, mStrokeColor, mStrokeDashWidth, mStrokeDashGap);
        } else {
            mNormalBackgroundDrawable.setStroke(0, 0);
        }
    }

    private void setBackgroundDrawableCompat() {
        if (isPressEffectEnable) {
            // 适配水波纹效果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // With no mask layer the ripple is masked by its content, the rounded normal
                // drawable, so the press highlight keeps the corner shape.
                setBackground(new RippleDrawable(
                        ColorStateList.valueOf(mPressedColor),
                        mNormalBackgroundDrawable,
                        null
                ));
            } else {
                // 适配状态列表按压效果
                mPressedDrawable.setColor(mPressedColor);
                mPressedDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mCornerRadius, getResources().getDisplayMetrics()));
                // This two-argument form draws a solid stroke; dash width and gap are not carried
                // over to the pressed layer.
                mPressedDrawable.setStroke(mStrokeWidth, mStrokeColor);
                // A fresh StateListDrawable is built because addState only appends, and re-adding
                // to the old one would stack duplicate states.
                mStateListDrawable = new StateListDrawable();
                mStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, mPressedDrawable);
                // The empty state set matches any state, so it has to be added after the pressed
                // entry or it would always win.
                mStateListDrawable.addState(new int[]{}, mNormalBackgroundDrawable);
                setBackground(mStateListDrawable);
            }
        } else {
            setBackground(mNormalBackgroundDrawable);
        }
    }

    // 背景色
    public void setSv_backgroundColor(int backgroundColor) {
        setBackgroundColor(backgroundColor);
    }
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Overriding the platform method keeps the rounded shape and stroke; the inherited version
        // would replace the background with a plain color.
        mBackgroundColor = backgroundColor;
        mNormalBackgroundDrawable.setColor(mBackgroundColor);
        setBackgroundDrawableCompat();
    }

    // 圆角半径
    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        // Setting the uniform radius overwrites all four per-corner values, so call this before
        // any single-corner setter whose value should survive.
        mCornerRadiiTopLeft = mCornerRadiiTopRight = mCornerRadiiBottomRight = mCornerRadiiBottomLeft = cornerRadius;
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setBackgroundDrawableCompat();
    }

    // mCornerRadiiTopLeft
    public void setCornerRadiiTopLeft(float cornerRadiiTopLeft) {
        mCornerRadiiTopLeft = cornerRadiiTopLeft;
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setBackgroundDrawableCompat();
    }

    // mCornerRadiiTopRight
    public void setCornerRadiiTopRight(float cornerRadiiTopRight) {
        mCornerRadiiTopRight = cornerRadiiTopRight;
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setBackgroundDrawableCompat();

    }

    // mCornerRadiiBottomRight
    public void setCornerRadiiBottomRight(float cornerRadiiBottomRight) {
        mCornerRadiiBottomRight = cornerRadiiBottomRight;
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setBackgroundDrawableCompat();

    }

    // mCornerRadiiBottomLeft
    public void setCornerRadiiBottomLeft(float cornerRadiiBottomLeft) {
        mCornerRadiiBottomLeft = cornerRadiiBottomLeft;
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setBackgroundDrawableCompat();

    }

    // 描边颜色
    public void setStrokeColor(int strokeColor) {
        // Setting a color of 0 or a width of 0 or less through these setters removes the stroke
        // instead of drawing an invisible one.
        mStrokeColor = strokeColor;
        setNormalDrawableStroke();
        setBackgroundDrawableCompat();
    }

    // 描边宽度
    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        setNormalDrawableStroke();
        setBackgroundDrawableCompat();
    }

    // 描边虚线宽度,为0则实线
    public void setStrokeDashWidth(float strokeDashWidth) {
        mStrokeDashWidth = strokeDashWidth;
        setNormalDrawableStroke();
        setBackgroundDrawableCompat();
    }

    // 描边虚线间距
    public void setStrokeDashGap(float strokeDashGap) {
        mStrokeDashGap = strokeDashGap;
        setNormalDrawableStroke();
        setBackgroundDrawableCompat();
    }

    // 按下效果颜色
    public void setPressedColor(int pressedColor) {
        // The new color takes effect only when the press effect is enabled, since the disabled
        // branch never reads it.
        mPressedColor = pressedColor;
        setBackgroundDrawableCompat();
    }

    // 按下效果是否生效
    public void setPressEffectEnable(boolean enable) {
        isPressEffectEnable = enable;
        setBackgroundDrawableCompat();
    }

    /**
     * GradientDrawable expects eight values, an x and y radius per corner, in clockwise order from
     * top-left; each corner uses its one radius for both, e.g. radius 8 everywhere gives
     * {8,8,8,8,8,8,8,8}.
     */
    private float[] getCornerRadii() {
        return new float[]{
                mCornerRadiiTopLeft,
                mCornerRadiiTopLeft,
                mCornerRadiiTopRight,
                mCornerRadiiTopRight,
                mCornerRadiiBottomRight,
                mCornerRadiiBottomRight,
                mCornerRadiiBottomLeft,
                mCornerRadiiBottomLeft
        };
    }
}
