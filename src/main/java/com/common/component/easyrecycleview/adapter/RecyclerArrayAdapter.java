package com.common.component.easyrecycleview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter over an array of items, with header views before them and footer views after them.
 * Item positions (getItem, remove, insert, the click listener, the selection) count items only;
 * the adapter positions of the RecyclerView count the headers first.
 *
 * <p>Choice: in {@link ListView#CHOICE_MODE_MULTIPLE} a click toggles the row's selection, in
 * {@link ListView#CHOICE_MODE_SINGLE} it selects the row alone; the selection is kept in the order
 * rows were chosen, and the click listener runs after it changed. Other modes choose nothing.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** A header or footer view. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        /** @param position the item position (headers not counted) */
        void onItemClick(int position);
    }

    private final List<T> objects = new ArrayList<>();

    private final List<ItemView> headers = new ArrayList<>();

    private final List<ItemView> footers = new ArrayList<>();

    /** View types of the headers and footers shown: negative, one per ItemView, never reused. */
    private final Map<ItemView, Integer> itemViewTypes = new IdentityHashMap<>();

    private int nextItemViewType = -1;

    private OnItemClickListener onItemClickListener;

    /** A list starts in mode 3, which chooses nothing: the pickers start there and switch to 2 to choose. */
    private int choiceMode = ListView.CHOICE_MODE_MULTIPLE_MODAL;

    private final List<Integer> selectedItems = new ArrayList<>();

    /** Makes the row holder of an item of the given view type. */
    public abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /** View type of the item at the given item position (not negative). */
    public int getViewType(int position) {
        return 0;
    }

    // ---- data ----

    public int getCount() {
        return objects.size();
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    /** Item position of the item, or -1. */
    public int getPosition(T item) {
        return objects.indexOf(item);
    }

    /** A copy of the items. */
    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public void add(T item) {
        objects.add(item);
        notifyItemInserted(headers.size() + objects.size() - 1);
    }

    public void addAll(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) {
            // Observers still hear of it, so an empty list can show its empty state.
            notifyDataSetChanged();
            return;
        }
        int start = objects.size();
        objects.addAll(items);
        notifyItemRangeInserted(headers.size() + start, items.size());
    }

    public void insert(T item, int position) {
        objects.add(position, item);
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i) >= position) {
                selectedItems.set(i, selectedItems.get(i) + 1);
            }
        }
        notifyItemInserted(headers.size() + position);
    }

    public void remove(T item) {
        int position = objects.indexOf(item);
        if (position >= 0) {
            remove(position);
        }
    }

    public void remove(int position) {
        objects.remove(position);
        selectedItems.remove(Integer.valueOf(position));
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i) > position) {
                selectedItems.set(i, selectedItems.get(i) - 1);
            }
        }
        notifyItemRemoved(headers.size() + position);
    }

    /** Removes the items and their selection; headers and footers stay. */
    public void clear() {
        objects.clear();
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /** Removes the items, the headers and the footers. */
    public void removeAll() {
        objects.clear();
        selectedItems.clear();
        headers.clear();
        footers.clear();
        itemViewTypes.clear();
        notifyDataSetChanged();
    }

    /** Sorts the items; the selection is dropped since its positions no longer hold. */
    public void sort(Comparator<? super T> comparator) {
        Collections.sort(objects, comparator);
        selectedItems.clear();
        notifyDataSetChanged();
    }

    // ---- headers and footers ----

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        notifyItemInserted(headers.size() + objects.size() + footers.size() - 1);
    }

    public ItemView getHeader(int index) {
        return headers.get(index);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void removeHeader(ItemView view) {
        int index = headers.indexOf(view);
        if (index >= 0) {
            itemViewTypes.remove(headers.remove(index));
            notifyItemRemoved(index);
        }
    }

    public void removeFooter(ItemView view) {
        int index = footers.indexOf(view);
        if (index >= 0) {
            itemViewTypes.remove(footers.remove(index));
            notifyItemRemoved(headers.size() + objects.size() + index);
        }
    }

    public void removeAllHeader() {
        int count = headers.size();
        for (ItemView view : headers) {
            itemViewTypes.remove(view);
        }
        headers.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void removeAllFooter() {
        int count = footers.size();
        for (ItemView view : footers) {
            itemViewTypes.remove(view);
        }
        footers.clear();
        notifyItemRangeRemoved(headers.size() + objects.size(), count);
    }

    /** Span lookup for a grid of the given column count: headers and footers fill a whole row. */
    public GridLayoutManager.SpanSizeLookup obtainGridSpanSizeLookUp(final int maxCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < headers.size() || position >= headers.size() + objects.size()) {
                    return maxCount;
                }
                return 1;
            }
        };
    }

    // ---- clicks and choice ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** One of ListView's CHOICE_MODE_ values; a new mode drops the selection. */
    public void setChoiceMode(int choiceMode) {
        if (this.choiceMode != choiceMode) {
            this.choiceMode = choiceMode;
            selectedItems.clear();
            notifyDataSetChanged();
        }
    }

    public int getmChoiceMode() {
        return choiceMode;
    }

    private boolean isChoosing() {
        return choiceMode == ListView.CHOICE_MODE_MULTIPLE || choiceMode == ListView.CHOICE_MODE_SINGLE;
    }

    public boolean isSelected(int position) {
        return selectedItems.contains(position);
    }

    /** Item positions of the chosen rows, in the order they were chosen. */
    public List<Integer> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /** Toggles the row's selection (in single choice, choosing a row drops the others). */
    public void switchSelectedState(int position) {
        if (selectedItems.contains(position)) {
            selectedItems.remove(Integer.valueOf(position));
        } else {
            if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                clearSelection();
            }
            selectedItems.add(position);
        }
        notifyItemChanged(headers.size() + position);
    }

    /** Marks the row chosen. */
    public void setSelectPositon(int position) {
        if (!selectedItems.contains(position)) {
            if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                clearSelection();
            }
            selectedItems.add(position);
            notifyItemChanged(headers.size() + position);
        }
    }

    public void clearSelectedState() {
        clearSelection();
    }

    private void clearSelection() {
        List<Integer> old = new ArrayList<>(selectedItems);
        selectedItems.clear();
        for (int position : old) {
            notifyItemChanged(headers.size() + position);
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return headers.size() + objects.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return typeOf(headers.get(position));
        }
        int itemPosition = position - headers.size();
        if (itemPosition < objects.size()) {
            return getViewType(itemPosition);
        }
        return typeOf(footers.get(itemPosition - objects.size()));
    }

    private int typeOf(ItemView view) {
        Integer type = itemViewTypes.get(view);
        if (type == null) {
            type = nextItemViewType--;
            itemViewTypes.put(view, type);
        }
        return type;
    }

    private ItemView itemViewOfType(int viewType) {
        for (ItemView view : headers) {
            if (typeOf(view) == viewType) {
                return view;
            }
        }
        for (ItemView view : footers) {
            if (typeOf(view) == viewType) {
                return view;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemView itemView = viewType < 0 ? itemViewOfType(viewType) : null;
        if (itemView != null) {
            View view = itemView.onCreateView(parent);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ItemViewHolder(view);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof ItemViewHolder) {
            int itemPosition = position - headers.size();
            ItemView view = position < headers.size() ? headers.get(position)
                    : footers.get(itemPosition - objects.size());
            view.onBindView(holder.itemView);
            return;
        }
        int itemPosition = position - headers.size();
        holder.setData(getItem(itemPosition), payloads);
        holder.hasChioce(isChoosing(), isSelected(itemPosition));
        if (onItemClickListener != null || isChoosing()) {
            holder.itemView.setOnClickListener(v -> onItemClick(holder));
        }
    }

    private void onItemClick(BaseViewHolder holder) {
        int position = holder.getBindingAdapterPosition() - headers.size();
        if (position < 0 || position >= objects.size()) {
            return;
        }
        if (isChoosing()) {
            switchSelectedState(position);
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
    }

    /** Holder of a header or footer view. */
    private static class ItemViewHolder extends BaseViewHolder<Object> {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
