package com.framework.mvp.expansion.list;

import android.view.ViewGroup;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.expansion.BasePresenter;

/**
 * Presenter of a {@link NavigationListActivity}: it owns the list's adapter, whose rows come from
 * the activity's {@link NavigationListActivity#getViewHolder} and
 * {@link NavigationListActivity#getViewType}, and loads the list's data in {@link #loadDatas()}.
 */
public class NavigationListActivityPresenter<V, T> extends BasePresenter<V> {

    private RecyclerArrayAdapter<T> adapter;

    /** The list's adapter, made on first use by {@link #createDataAdapter()}. */
    public RecyclerArrayAdapter<T> getAdapter() {
        if (adapter == null) {
            adapter = createDataAdapter();
        }
        return adapter;
    }

    public RecyclerArrayAdapter<T> createDataAdapter() {
        final NavigationListActivity<?, T> activity = (NavigationListActivity<?, T>) getView();
        return new RecyclerArrayAdapter<T>() {
            @Override
            public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return activity.getViewHolder(parent, viewType);
            }

            @Override
            public int getViewType(int position) {
                return activity.getViewType(position);
            }
        };
    }

    /** Loads the list's data into the adapter. */
    public void loadDatas() {
    }

    /** The user asked for the list again (a tap on its error view): loads the data again. */
    public void onRefresh() {
        loadDatas();
    }
}
