/*
 * Button that paints its own background: a rectangular GradientDrawable whose colour, four corner
 * radii and optional dashed stroke come from ShapeView XML attributes or the setters. onMeasure
 * rebuilds that drawable on every pass, and each setter changes its field and reapplies the
 * background through setBackgroundDrawableCompat, which, when the press effect is on, wraps it in
 * a ripple on API 21 and later or in a pressed/normal state list before that. The other methods
 * set text and visibility, and in one case width, from int codes.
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

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.common.R;
import com.common.util.Utils;

public class ShapeButton extends AppCompatButton {

    private int mBackgroundColor = 0;
    /**
     * Stays 0 when built in code; from XML it defaults to 0x33666666.
     */
    private int mPressedColor = 0 ;
    /**
     * Fallback for each per-corner attribute; setCornerRadius also overwrites all four corners.
     */
    private float mCornerRadius = 0;
    private float mCornerRadiiTopLeft = 0;
    private float mCornerRadiiTopRight = 0;
    private float mCornerRadiiBottomRight = 0;
    private float mCornerRadiiBottomLeft = 0;

    private int mStrokeColor = 0;
    /**
     * Whole pixels: the XML dimension is truncated, e.g. 1.5 px becomes 1.
     */
    private int mStrokeWidth = 0;
    private float mStrokeDashWidth = 0;
    private float mStrokeDashGap = 0;

    private boolean isPressEffectEnable = false;

    private GradientDrawable mNormalBackgroundDrawable = new GradientDrawable();
    private GradientDrawable mPressedDrawable = new GradientDrawable();
    private StateListDrawable mStateListDrawable = new StateListDrawable();

    public ShapeButton(Context context) {
        super(context);
        initialize(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        // Passing 0 as defStyleAttr means no theme button style is applied.
        super(context, attrs, 0);
        initialize(context, attrs);
    }

    public ShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * With attrs null every field keeps its default, giving a transparent, square, unstroked
     * background; the typed array is recycled only after all reads.
     */
    private void initialize(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);

            mBackgroundColor = typedArray.getColor(R.styleable.ShapeView_sv_backgroundColor, 0x00000000);
            // Read first because each corner falls back to it: radius 12 with only topLeft 4 gives
            // corners 4, 12, 12, 12.
            mCornerRadius = typedArray.getDimension(R.styleable.ShapeView_sv_cornerRadius, 0);

            mCornerRadiiTopLeft = typedArray.getDimension(R.styleable.ShapeView_sv_cornerRadii_topLeft, mCornerRadius);
            mCornerRadiiTopRight = typedArray.getDimension(R.styleable.ShapeView_sv_cornerRadii_topRight, mCornerRadius);
            mCornerRadiiBottomRight = typedArray.getDimension(R.styleable.ShapeView_sv_cornerRadii_bottomRight, mCornerRadius);
            mCornerRadiiBottomLeft = typedArray.getDimension(R.styleable.ShapeView_sv_cornerRadii_bottomLeft, mCornerRadius);

            mStrokeColor = typedArray.getColor(R.styleable.ShapeView_sv_strokeColor, 0x00000000);
            mStrokeWidth = (int) typedArray.getDimension(R.styleable.ShapeView_sv_strokeWidth, 0);
            mStrokeDashWidth = typedArray.getDimension(R.styleable.ShapeView_sv_strokeDashWidth, 0);
            mStrokeDashGap = typedArray.getDimension(R.styleable.ShapeView_sv_strokeDashGap, 0);

            mPressedColor = typedArray.getColor(R.styleable.ShapeView_sv_pressedColor, 0x33666666);
            isPressEffectEnable = typedArray.getBoolean(R.styleable.ShapeView_sv_isPressEffectEnable, false);

            typedArray.recycle();
        }
        setAllCaps(false);
        setIncludeFontPadding(false);
    }

    /**
     * Rebuilding on each measure applies XML values and setter changes alike; only the radii array
     * and, with the press effect on API 21+, a RippleDrawable are allocated per pass.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mNormalBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        mNormalBackgroundDrawable.setColor(mBackgroundColor);
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setNormalDrawableStroke();
        setBackgroundDrawableCompat();
    }

    /**
     * Needs both a non-zero colour and a positive width; when the check fails, any stroke set
     * earlier stays on the drawable.
     */
    private void setNormalDrawableStroke() {
        if (mStrokeColor != 0 && mStrokeWidth > 0) {
            mNormalBackgroundDrawable.setStroke(mStrokeWidth, mStrokeColor, mStrokeDashWidth, mStrokeDashGap);
        }
    }

    private void setBackgroundDrawableCompat() {
        if (isPressEffectEnable) {
            // With no mask layer the ripple is bounded by the content drawable, so it follows the
            // rounded corners; a new RippleDrawable is built on each call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //api21及以上只需下面一句代码解决水波扩散效果
                setBackground(new RippleDrawable(ColorStateList.valueOf(mPressedColor), mNormalBackgroundDrawable, null));
            } else {
                // The pressed drawable uses only the shared corner radius and a solid stroke, not
                // the per-corner radii or dashes.
                mPressedDrawable.setColor(mPressedColor);
                mPressedDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mCornerRadius, getResources().getDisplayMetrics()));//代码设置圆角必须加上这句
                mPressedDrawable.setStroke(mStrokeWidth, mStrokeColor);
                // A state list uses the first matching entry, so the pressed entry must come
                // before the empty set, which matches every state.
                mStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, mPressedDrawable);
                mStateListDrawable.addState(new int[]{}, mNormalBackgroundDrawable);
                setBackgroundDrawable(mStateListDrawable);
            }
        } else {
            setBackgroundDrawable(mNormalBackgroundDrawable);
        }
    }

    /**
     * Overridden so the colour goes into the shaped drawable instead of replacing the background,
     * keeping corners and stroke.
     */
    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        mBackgroundColor = backgroundColor;
        mNormalBackgroundDrawable.setColor(mBackgroundColor);
        setBackgroundDrawableCompat();
    }

    /**
     * Overwrites every corner: after setCornerRadiiTopLeft(4), setCornerRadius(10) makes all four
     * 10.
     */
    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        mCornerRadiiBottomRight = mCornerRadiiBottomLeft = mCornerRadiiTopRight = mCornerRadiiTopLeft = cornerRadius;
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setBackgroundDrawableCompat();
    }

    public void setCornerRadiiTopLeft(float cornerRadiiTopLeft) {
        mCornerRadiiTopLeft = cornerRadiiTopLeft;
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setBackgroundDrawableCompat();
    }

    public void setCornerRadiiTopRight(float cornerRadiiTopRight) {
        mCornerRadiiTopRight = cornerRadiiTopRight;
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setBackgroundDrawableCompat();
    }

    public void setCornerRadiiBottomRight(float cornerRadiiBottomRight) {
        mCornerRadiiBottomRight = cornerRadiiBottomRight;
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setBackgroundDrawableCompat();
    }

    public void setCornerRadiiBottomLeft(float cornerRadiiBottomLeft) {
        mCornerRadiiBottomLeft = cornerRadiiBottomLeft;
        mNormalBackgroundDrawable.setCornerRadii(getCornerRadii());
        setBackgroundDrawableCompat();
    }

    /**
     * Stroke setters re-run the stroke check, so a stroke appears once colour and width are both
     * set, whatever the call order.
     */
    public void setStrokeColor(@ColorInt int strokeColor) {
        mStrokeColor = strokeColor;
        setNormalDrawableStroke();
        setBackgroundDrawableCompat();
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        setNormalDrawableStroke();
        setBackgroundDrawableCompat();
    }

    public void setStrokeDashWidth(float strokeDashWidth) {
        mStrokeDashWidth = strokeDashWidth;
        setNormalDrawableStroke();
        setBackgroundDrawableCompat();
    }

    public void setStrokeDashGap(float strokeDashGap) {
        mStrokeDashGap = strokeDashGap;
        setNormalDrawableStroke();
        setBackgroundDrawableCompat();
    }

    public void setPressedColor(int pressedColor) {
        mPressedColor = pressedColor;
        setBackgroundDrawableCompat();
    }

    public void setPressEffectEnable(boolean pressEffectEnable) {
        isPressEffectEnable = pressEffectEnable;
        setBackgroundDrawableCompat();
    }

    /**
     * GradientDrawable reads x,y radius pairs in the order top-left, top-right, bottom-right,
     * bottom-left; equal x and y give circular corners, e.g. top-left 8 fills entries 0 and 1.
     */
    private float[] getCornerRadii() {
        float[] cornerRadii = new float[8];
        cornerRadii[0] = cornerRadii[1] = mCornerRadiiTopLeft;
        cornerRadii[2] = cornerRadii[3] = mCornerRadiiTopRight;
        cornerRadii[4] = cornerRadii[5] = mCornerRadiiBottomRight;
        cornerRadii[6] = cornerRadii[7] = mCornerRadiiBottomLeft;
        return cornerRadii;
    }

    //是否是招呼
    public void isHello(boolean isHello){
        if (isHello){
            setVisibility(GONE);
        }else {
            setText("打招呼");
            setVisibility(VISIBLE);
        }
    }
    //用户关系    接口返回的关系   (1、我关注的，2、关注我的，3、互相关注,4、未关注)
    public void onRelation(int relation){
        // Only code 3 shows the button, with the 发消息 text; every other value, including unknown
        // ones, hides it.
        switch (relation) {
            case 3:
                setText("发消息");
                setVisibility(VISIBLE);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
    /**
     * Needs RelativeLayout.LayoutParams already set, or the cast or the width assignment fails.
     * Codes 1 and 3 show 已关注 at 65dp; 2 and any other value show 关注 at 55dp.
     */
    public void onFollowState(int relation){
        final RelativeLayout.LayoutParams linearParams1 =(RelativeLayout.LayoutParams) getLayoutParams();
        setLayoutParams(linearParams1);
        switch (relation) {
            case 1:
                setText("已关注");
                linearParams1.width = Utils.dip2px(65);
                break;
            case 2:
                setText("关注");
                linearParams1.width = Utils.dip2px(55);

                break;
            case 3:
                setText("已关注");
                linearParams1.width = Utils.dip2px(65);

                break;
            default:
                setText("关注");
                linearParams1.width = Utils.dip2px(55);
                break;
        }
        // Setting the same params object again after the width change requests a layout so the new
        // width takes effect.
        setLayoutParams(linearParams1);
    }

    /**
     * Same effect as setBackgroundColor.
     */
    public void setSv_backgroundColor(int color) {
        mBackgroundColor = color;
        mNormalBackgroundDrawable.setColor(mBackgroundColor);
        setBackgroundDrawableCompat();
    }

}
