/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/** One keyboard page: a grid of emoticon cells that fills the page. */
public class EmoticonPageView extends FrameLayout {

    private final GridView gridView;

    public EmoticonPageView(Context context) {
        this(context, null);
    }

    public EmoticonPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new GridView(context);
        gridView.setGravity(Gravity.CENTER);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setSelector(android.R.color.transparent);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GridView getEmoticonsGridView() {
        return gridView;
    }

    public void setNumColumns(int numColumns) {
        gridView.setNumColumns(numColumns);
    }

    /** The cells take their height from the grid's, so they are made again when it changes. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ListAdapter adapter = gridView.getAdapter();
        if (h != oldh && adapter instanceof BaseAdapter) {
            post(((BaseAdapter) adapter)::notifyDataSetChanged);
        }
    }
}
