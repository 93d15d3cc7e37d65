/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.widget.EmoticonsToolBarView;

/**
 * The emoticon keyboard: the pages of its adapter in a pager that swipes sideways, and under it a
 * tool bar with a tab per page set that jumps to the set's first page.
 */
public class EmoticonsKeyBoard extends LinearLayout {

    private final ViewPager viewPager;
    private final EmoticonsToolBarView toolBarView;
    private PageSetAdapter pageSetAdapter;

    public EmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public EmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        toolBarView = new EmoticonsToolBarView(context);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        addView(toolBarView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageSetAdapter != null) {
                    toolBarView.setSelectedPageSet(pageSetAdapter.getPageSetEntity(position));
                }
            }
        });
    }

    /** Shows the pages of the adapter's sets, with a tab for each set. */
    public void setAdapter(PageSetAdapter pageSetAdapter) {
        this.pageSetAdapter = pageSetAdapter;
        for (PageSetEntity pageSetEntity : pageSetAdapter.getPageSetEntityList()) {
            toolBarView.addPageSetTab(pageSetEntity);
        }
        toolBarView.setOnToolBarItemClickListener(pageSetEntity -> {
            int position = pageSetAdapter.getPageSetStartPosition(pageSetEntity);
            if (position >= 0) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.setAdapter(pageSetAdapter);
        if (pageSetAdapter.getCount() > 0) {
            toolBarView.setSelectedPageSet(pageSetAdapter.getPageSetEntity(0));
        }
    }

    public EmoticonsToolBarView getEmoticonsToolBarView() {
        return toolBarView;
    }
}
