/*
 * Builds a bar of three slot containers and a bottom line in its constructor. Callers fill a slot
 * with setLeftView, setMiddleView or setRightView, and each call replaces whatever that slot held.
 * The middle slot is centered across the whole bar, the left and right slots sit at its start and
 * end edges, and the line spans the bottom edge.
 */
package com.framework.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.framework.mvp.R;

/**
 * Title bar: a left, a middle and a right slot, each holding the one view given to it, and a
 * thin line along the bottom.
 */
public class NavigationBar extends FrameLayout {

    /** A screen or fragment that owns a navigation bar. */
    public interface IProvideNavigationBar {
        NavigationBar getNavigationBar();

        void setNavigationBar(NavigationBar navigationBar);
    }

    private final FrameLayout leftContainer;
    private final FrameLayout middleContainer;
    private final FrameLayout rightContainer;
    private final View bottomLine;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background set through XML attributes or a style is kept; only a bar without one gets
        // the default color.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.mvp_navigation_bar_bg));
        }
        // The middle container is added first, so the left and right containers are drawn above it
        // wherever a wide title overlaps them.
        middleContainer = new FrameLayout(context);
        addView(middleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        leftContainer = new FrameLayout(context);
        addView(leftContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        rightContainer = new FrameLayout(context);
        addView(rightContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(getResources().getColor(R.color.mvp_navigation_bar_line));
        // The line's height comes from a dimension resource, and MATCH_PARENT width with BOTTOM
        // gravity pins it along the bar's lower edge.
        addView(bottomLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.mvp_navigation_bar_line), Gravity.BOTTOM));
    }

    public void setLeftView(View view) {
        put(leftContainer, view);
    }

    public void setMiddleView(View view) {
        put(middleContainer, view);
    }

    public void setRightView(View view) {
        put(rightContainer, view);
    }

    /** true hides the bottom line, false shows it. */
    public void setBottomView(boolean hide) {
        bottomLine.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    private static void put(FrameLayout container, View view) {
        // Clearing first keeps at most one view in a slot, and a null view just leaves the slot
        // empty.
        container.removeAllViews();
        if (view != null) {
            container.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }
}
