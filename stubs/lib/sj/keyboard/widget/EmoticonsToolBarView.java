/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import sj.keyboard.data.PageSetEntity;
import sj.keyboard.utils.imageloader.ImageLoader;

/**
 * The bar under the keyboard's pages: a tab per page set (its icon; the tab of the shown set is
 * marked), then the added tool items, between the fixed items at the left and at the right.
 */
public class EmoticonsToolBarView extends LinearLayout {

    /** Told when the tab of a page set is clicked. */
    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity pageSetEntity);
    }

    private static final int SELECTED_COLOR = 0xFFE0E0E0;

    private final LinearLayout leftFixed;
    private final LinearLayout items;
    private final LinearLayout rightFixed;
    private final Map<View, PageSetEntity> tabs = new LinkedHashMap<>();
    private OnToolBarItemClickListener onToolBarItemClickListener;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFF7F7F7);
        leftFixed = new LinearLayout(context);
        addView(leftFixed, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        items = new LinearLayout(context);
        scrollView.addView(items, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        rightFixed = new LinearLayout(context);
        addView(rightFixed, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.onToolBarItemClickListener = listener;
    }

    /** Adds the tab of a page set, showing the set's icon. */
    public void addPageSetTab(PageSetEntity pageSetEntity) {
        ImageView tab = newItemView();
        try {
            ImageLoader.getInstance(getContext()).displayImage(pageSetEntity.getIconUri(), tab);
        } catch (IOException e) {
            e.printStackTrace();
        }
        tabs.put(tab, pageSetEntity);
        tab.setOnClickListener(v -> {
            if (onToolBarItemClickListener != null) {
                onToolBarItemClickListener.onToolBarItemClick(pageSetEntity);
            }
        });
        items.addView(tab, itemParams());
    }

    /** Marks the tab of the shown page set. */
    public void setSelectedPageSet(PageSetEntity pageSetEntity) {
        for (Map.Entry<View, PageSetEntity> entry : tabs.entrySet()) {
            entry.getKey().setBackgroundColor(entry.getValue() == pageSetEntity ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    /**
     * Adds an item that stays at the left (isRight false) or right end of the bar. With a page set
     * it is also that set's tab.
     */
    public void addFixedToolItemView(boolean isRight, int resId, PageSetEntity pageSetEntity, OnClickListener onClickListener) {
        ImageView item = newItemView();
        item.setImageResource(resId);
        if (pageSetEntity != null) {
            tabs.put(item, pageSetEntity);
        }
        item.setOnClickListener(v -> {
            if (pageSetEntity != null && onToolBarItemClickListener != null) {
                onToolBarItemClickListener.onToolBarItemClick(pageSetEntity);
            }
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        (isRight ? rightFixed : leftFixed).addView(item, itemParams());
    }

    /** Adds an item after the tabs. */
    public void addToolItemView(int resId, OnClickListener onClickListener) {
        ImageView item = newItemView();
        item.setImageResource(resId);
        item.setOnClickListener(onClickListener);
        items.addView(item, itemParams());
    }

    private ImageView newItemView() {
        ImageView view = new ImageView(getContext());
        int pad = dp(8);
        view.setPadding(pad, pad, pad, pad);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    private LayoutParams itemParams() {
        return new LayoutParams(dp(52), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
