package com.framework.mvp.expansion.list;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.common.component.easyrecycleview.EasyRecyclerView;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.R;
import com.framework.mvp.core.Presenter;
import com.framework.mvp.expansion.NavigationBarActivity;

/**
 * Screen with a navigation bar over one list. The content is the
 * {@link ListConfig#setContainerLayoutRes container layout} of {@link #getConfig()}, holding the
 * EasyRecyclerView {@code R.id.recycler}; the rows are held by the presenter's adapter
 * ({@link NavigationListActivityPresenter}) and made by {@link #getViewHolder}. The list shows its
 * progress view until the first data arrive when the config says so, its empty view when it has
 * no rows and the config allows one, and its error view on {@link #showError()}; a tap on the
 * error view has the presenter load the data again when the config allows refresh.
 */
public abstract class NavigationListActivity<P extends Presenter, T> extends NavigationBarActivity<P> {

    private ListConfig config;

    private EasyRecyclerView listView;

    /** The row holder for an item of the given view type. */
    public abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    /** The view type of the item at the given position. */
    public int getViewType(int position) {
        return 0;
    }

    /** The configuration of this list: a copy of the default, which subclasses adjust. */
    protected ListConfig getConfig() {
        return ListConfig.getDefaultListConfig();
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        config = getConfig();
        View content = getLayoutInflater().inflate(config.getContainerLayoutRes(), null);
        listView = content.findViewById(R.id.recycler);
        if (config.isContainerEmptyAble()) {
            listView.setEmptyView(config.getContainerEmptyRes());
        }
        final NavigationListActivityPresenter<?, T> presenter = (NavigationListActivityPresenter<?, T>) getPresenter();
        RecyclerArrayAdapter<T> adapter = presenter.getAdapter();
        if (config.isStartWithProgress()) {
            listView.setAdapterWithProgress(adapter);
        } else {
            listView.setAdapter(adapter);
        }
        if (config.isRefreshAble()) {
            listView.setOnRetryListener(v -> {
                listView.showRecycler();
                presenter.onRefresh();
            });
        }
        return content;
    }

    public EasyRecyclerView getListView() {
        return listView;
    }

    /** Shows the list's error view in place of the rows. */
    public void showError() {
        listView.showError();
    }
}
