package com.common.component.easyrecycleview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Row of a {@link RecyclerArrayAdapter}: the adapter hands it its item through
 * {@link #setData(Object, List)} and its choice state through {@link #hasChioce(boolean, boolean)}.
 */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Inflates the row layout into the list. */
    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /** Shows the item of this row. */
    public void setData(M data) {
    }

    /**
     * What the adapter calls for each bind, with the payloads given to notifyItemChanged (empty
     * when the whole row is to be shown); by default the whole row is shown.
     */
    public void setData(M data, List<Object> payloads) {
        setData(data);
    }

    /**
     * The adapter's choice state for this row: hasChoice when the list is in a choice mode (rows
     * show their check marks), isSelect when this row is chosen.
     */
    public void hasChioce(boolean hasChoice, boolean isSelect) {
    }

    /** The view with the given id inside this row. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** The adapter this row is bound by, or null while it is not bound. */
    protected RecyclerView.Adapter getOwnerAdapter() {
        return getBindingAdapter();
    }
}
