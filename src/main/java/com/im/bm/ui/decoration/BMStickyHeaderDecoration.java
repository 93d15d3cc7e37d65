/*
 * Adds fixed-height sticky headers and per-row divider lines to a RecyclerView on top of
 * StickyHeaderDecoration. The constructor wraps the header adapter only when a header height is
 * set, then hands it to the superclass. getItemOffsets reserves dividerHeight pixels under each
 * row that isDataRow accepts, and onDraw paints the line into that gap. Both use the same test, so
 * space is reserved exactly where a line is drawn.
 */
package com.im.bm.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.component.easyrecycleview.decoration.StickyHeaderDecoration;

/**
 * The sticky section headers of {@link StickyHeaderDecoration}, with each header given a fixed
 * height (when headerHeight is above 0) and a divider line of dividerColor and dividerHeight
 * under every data row, starting dividerMarginLeft from the left edge. Header and footer rows of
 * a {@link RecyclerArrayAdapter} get no divider.
 */
public class BMStickyHeaderDecoration extends StickyHeaderDecoration {

    /**
     * Adds nothing to the superclass interface; it lets adapters be typed against this
     * decoration's own nested name.
     */
    public interface IStickyHeaderAdapter<T extends RecyclerView.ViewHolder>
            extends StickyHeaderDecoration.IStickyHeaderAdapter<T> {
    }

    private final Paint dividerPaint = new Paint();
    private final int dividerHeight;
    private final int dividerMarginLeft;

    public BMStickyHeaderDecoration(IStickyHeaderAdapter adapter, int dividerColor, int dividerHeight,
                                    int headerHeight, int dividerMarginLeft) {
        super(withHeight(adapter, headerHeight));
        dividerPaint.setColor(dividerColor);
        this.dividerHeight = dividerHeight;
        this.dividerMarginLeft = dividerMarginLeft;
    }

    /** The adapter, with each created header view given the fixed height if one is set. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static StickyHeaderDecoration.IStickyHeaderAdapter withHeight(final IStickyHeaderAdapter adapter,
                                                                          final int headerHeight) {
        // A height of zero or less keeps the adapter as it is, so headers take whatever height
        // their layout gives them.
        if (headerHeight <= 0) {
            return adapter;
        }
        return new StickyHeaderDecoration.IStickyHeaderAdapter() {
            @Override
            public long getHeaderId(int position) {
                return adapter.getHeaderId(position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
                RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // A new header view may have no layout params yet; its width then matches the
                // parent, and the height is overwritten just below in either case.
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
                }
                lp.height = headerHeight;
                // Reassigned so the view requests a layout with the new height.
                holder.itemView.setLayoutParams(lp);
                return holder;
            }

            @Override
            public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
                adapter.onBindHeaderViewHolder(viewholder, position);
            }
        };
    }

    private boolean isDataRow(RecyclerView parent, View child) {
        // For a view whose adapter position is not known, such as one being removed, no divider is
        // drawn or reserved.
        int adapterPosition = parent.getChildAdapterPosition(child);
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter listAdapter = parent.getAdapter();
        if (listAdapter instanceof RecyclerArrayAdapter) {
            RecyclerArrayAdapter arrayAdapter = (RecyclerArrayAdapter) listAdapter;
            // Positions below the header count are headers and those past getCount are footers:
            // with 2 headers and 10 items, adapter positions 2 to 11 are data rows.
            int position = adapterPosition - arrayAdapter.getHeaderCount();
            return position >= 0 && position < arrayAdapter.getCount();
        }
        // With any other adapter, every positioned child counts as a data row.
        return true;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever bottom offset the superclass set: the divider height for data rows, 0
        // for the rest.
        outRect.bottom = dividerHeight > 0 && isDataRow(parent, view) ? dividerHeight : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (dividerHeight <= 0) {
            return;
        }
        // The line spans the list's content width, starting dividerMarginLeft further in from the
        // left padding.
        int left = parent.getPaddingLeft() + dividerMarginLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isDataRow(parent, child)) {
                // Adding the translation keeps the line under its row while item animations move
                // the row.
                int top = child.getBottom() + (int) child.getTranslationY();
                canvas.drawRect(left, top, right, top + dividerHeight, dividerPaint);
            }
        }
    }
}
