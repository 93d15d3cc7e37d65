package com.common.component.easyrecycleview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Section headers drawn above the first row of each section; the header of the section at the
 * top of the list stays pinned there until the next section's header pushes it up. The header
 * adapter tells where sections start: {@link IStickyHeaderAdapter#getHeaderId} is
 * {@link #NO_HEADER} for a row inside a section. With a {@link RecyclerArrayAdapter}, positions
 * are item positions and its header and footer rows get no section header.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public static final long NO_HEADER = -1L;

    public interface IStickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
        /** The section id of a row that starts a section, {@link #NO_HEADER} for other rows. */
        long getHeaderId(int position);

        T onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(T viewholder, int position);
    }

    private final IStickyHeaderAdapter adapter;

    /** Laid-out header rows by the position of the row starting their section. */
    private final Map<Integer, RecyclerView.ViewHolder> headerCache = new HashMap<>();

    /** The list adapter whose data changes drop the laid-out header rows. */
    private RecyclerView.Adapter observedAdapter;

    private final RecyclerView.AdapterDataObserver cacheClearer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            headerCache.clear();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            headerCache.clear();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            headerCache.clear();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            headerCache.clear();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            headerCache.clear();
        }
    };

    public StickyHeaderDecoration(IStickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    private int itemPosition(RecyclerView parent, int adapterPosition) {
        RecyclerView.Adapter listAdapter = parent.getAdapter();
        if (listAdapter instanceof RecyclerArrayAdapter) {
            RecyclerArrayAdapter arrayAdapter = (RecyclerArrayAdapter) listAdapter;
            int position = adapterPosition - arrayAdapter.getHeaderCount();
            return position >= 0 && position < arrayAdapter.getCount() ? position : RecyclerView.NO_POSITION;
        }
        return adapterPosition;
    }

    private boolean startsSection(int position) {
        return adapter.getHeaderId(position) != NO_HEADER;
    }

    private int sectionStart(int position) {
        while (position > 0 && !startsSection(position)) {
            position--;
        }
        return startsSection(position) ? position : RecyclerView.NO_POSITION;
    }

    @SuppressWarnings("unchecked")
    private View headerView(RecyclerView parent, int sectionStart) {
        RecyclerView.Adapter listAdapter = parent.getAdapter();
        if (listAdapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(cacheClearer);
            }
            headerCache.clear();
            observedAdapter = listAdapter;
            if (listAdapter != null) {
                listAdapter.registerAdapterDataObserver(cacheClearer);
            }
        }
        RecyclerView.ViewHolder holder = headerCache.get(sectionStart);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, sectionStart);
            View view = holder.itemView;
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
            view.measure(childWidth, childHeight);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headerCache.put(sectionStart, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = itemPosition(parent, parent.getChildAdapterPosition(view));
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.top = headerView(parent, position).getHeight();
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        boolean pinned = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = itemPosition(parent, parent.getChildAdapterPosition(child));
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int start = pinned ? position : sectionStart(position);
            if (start == RecyclerView.NO_POSITION || (pinned && !startsSection(position))) {
                continue;
            }
            View header = headerView(parent, start);
            int top = child.getTop() - header.getHeight();
            if (!pinned) {
                // The top row's section header sticks to the top, and the next section's header
                // pushes it up as it arrives.
                top = Math.max(0, top);
                int next = nextSectionTop(parent, i + 1);
                if (next != Integer.MIN_VALUE) {
                    top = Math.min(top, next - header.getHeight());
                }
                pinned = true;
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /** Top of the header of the first row from the given child on that starts a section. */
    private int nextSectionTop(RecyclerView parent, int fromChild) {
        for (int i = fromChild; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = itemPosition(parent, parent.getChildAdapterPosition(child));
            if (position != RecyclerView.NO_POSITION && startsSection(position)) {
                return child.getTop() - headerView(parent, position).getHeight();
            }
        }
        return Integer.MIN_VALUE;
    }
}
