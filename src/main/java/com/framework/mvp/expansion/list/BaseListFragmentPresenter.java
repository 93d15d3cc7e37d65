package com.framework.mvp.expansion.list;

import android.view.ViewGroup;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.expansion.BasePresenter;

/**
 * Presenter of a {@link BaseListFragment}: it owns the list's adapter, whose rows come from the
 * fragment's {@link BaseListFragment#getViewHolder} and {@link BaseListFragment#getViewType}.
 */
public class BaseListFragmentPresenter<V, T> extends BasePresenter<V> {

    private RecyclerArrayAdapter<T> adapter;

    /** The list's adapter, made on first use by {@link #createDataAdapter()}. */
    public RecyclerArrayAdapter<T> getAdapter() {
        if (adapter == null) {
            adapter = createDataAdapter();
        }
        return adapter;
    }

    public RecyclerArrayAdapter<T> createDataAdapter() {
        final BaseListFragment<?, T> fragment = (BaseListFragment<?, T>) getView();
        return new RecyclerArrayAdapter<T>() {
            @Override
            public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return fragment.getViewHolder(parent, viewType);
            }

            @Override
            public int getViewType(int position) {
                return fragment.getViewType(position);
            }
        };
    }
}
