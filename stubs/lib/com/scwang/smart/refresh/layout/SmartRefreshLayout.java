/*
 * Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh), whose served AARs are built
 * against the old support library and do not load with androidx. Written from the app's callers.
 */
package com.scwang.smart.refresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view (its first child from the layout). Pulling the content down while it is
 * scrolled to the top shows the header; let go past the header's height, it refreshes and calls
 * the refresh listener until finishRefresh(). Pulling up at the bottom does the same with the
 * footer and the load-more listener. Header and footer come from the default creators.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_DURATION = 250;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final RefreshHeader header;
    private final RefreshFooter footer;
    private final int touchSlop;
    private View content;
    private int[] primaryColors;

    /**
     * Load-more is on from the start here, whereas in SmartRefreshLayout it starts off and setting
     * a load-more listener turns it on, so with this stub the footer can be pulled on a layout
     * that never set one.
     */
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    /** Content offset: positive shows the header, negative the footer. */
    private float offset;
    private ValueAnimator animator;
    private float downY;
    private float dragStartOffset;
    /** 1 pulling down, -1 pulling up, 0 not dragging. */
    private int dragging;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this) : new MaterialHeader(context);
        footer = sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this) : new ClassicsFooter(context);
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = getResources().getColor(primaryColorId[i], getContext().getTheme());
        }
        primaryColors = colors;
        // Called by the header creator before the header and footer exist; the constructor then
        // hands the colours over.
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The header closes at once here, whereas the library keeps it open for a short minimum
        // time after the refresh began and for the delay that the header's onFinish returns.
        if (refreshing) {
            refreshing = false;
            header.onFinish();
            animateOffsetTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (loading) {
            loading = false;
            footer.onFinish();
            animateOffsetTo(0);
        }
        return this;
    }

    private void startRefresh() {
        refreshing = true;
        header.onStart();
        animateOffsetTo(header.getView().getHeight() > 0 ? header.getView().getHeight() : header.getView().getMeasuredHeight());
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        loading = true;
        footer.onStart();
        animateOffsetTo(-footer.getView().getHeight());
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore(this);
        }
    }

    private View getContent() {
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header.getView() && child != footer.getView()) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View contentView = getContent();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (contentView != null) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = contentView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = contentView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            }
        }
        int componentWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int componentHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.getView().measure(componentWidth, componentHeight);
        footer.getView().measure(componentWidth, componentHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View contentView = getContent();
        if (contentView != null) {
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());
        }
        // The header waits above the top edge and the footer under the bottom edge; the offset
        // moves them in.
        View headerView = header.getView();
        headerView.layout(left, top - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top);
        View footerView = footer.getView();
        int bottom = b - t - getPaddingBottom();
        footerView.layout(left, bottom, left + footerView.getMeasuredWidth(), bottom + footerView.getMeasuredHeight());
        applyOffset();
    }

    private void setOffset(float value) {
        offset = value;
        applyOffset();
    }

    private void applyOffset() {
        View contentView = getContent();
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        header.getView().setTranslationY(Math.max(offset, 0));
        footer.getView().setTranslationY(Math.min(offset, 0));
        int headerHeight = header.getView().getHeight();
        int footerHeight = footer.getView().getHeight();
        header.onMoving(offset > 0 && headerHeight > 0 ? offset / headerHeight : 0);
        footer.onMoving(offset < 0 && footerHeight > 0 ? -offset / footerHeight : 0);
    }

    private void animateOffsetTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    /** Whether the content (or a view in it) can still scroll that way: -1 up, 1 down. */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts a drag when the finger has moved far enough the way the content cannot scroll. */
    private boolean checkStartDrag(MotionEvent event) {
        View contentView = getContent();
        if (dragging != 0 || contentView == null || refreshing || loading) {
            return dragging != 0;
        }
        float dy = event.getY() - downY;
        if (dy > touchSlop && enableRefresh && !canScroll(contentView, -1)) {
            dragging = 1;
        } else if (dy < -touchSlop && enableLoadMore && !canScroll(contentView, 1)) {
            dragging = -1;
        }
        if (dragging != 0) {
            if (animator != null) {
                animator.cancel();
            }
            downY = event.getY();
            dragStartOffset = offset;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(event);
            default:
                return dragging != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = 0;
                // Keeps the gesture even when no child takes it (e.g. an empty list).
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkStartDrag(event)) {
                    float moved = dragStartOffset + (event.getY() - downY) * DRAG_RATE;
                    if (dragging > 0) {
                        moved = Math.min(Math.max(moved, 0), header.getView().getHeight() * MAX_DRAG_RATE);
                    } else {
                        moved = Math.max(Math.min(moved, 0), -footer.getView().getHeight() * MAX_DRAG_RATE);
                    }
                    setOffset(moved);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int wasDragging = dragging;
                dragging = 0;
                if (wasDragging > 0 && offset >= header.getView().getHeight()) {
                    startRefresh();
                } else if (wasDragging < 0 && -offset >= footer.getView().getHeight()) {
                    startLoadMore();
                } else if (wasDragging != 0) {
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }
}
