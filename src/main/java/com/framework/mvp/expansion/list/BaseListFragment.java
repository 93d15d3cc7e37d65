package com.framework.mvp.expansion.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.common.component.easyrecycleview.EasyRecyclerView;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.R;
import com.framework.mvp.core.BaseFragment;
import com.framework.mvp.core.Presenter;
import com.framework.mvp.expansion.BaseActivity;
import com.framework.mvp.expansion.overlay.ViewExpansionDelegate;

/**
 * Fragment showing one list. Its layout is the {@link ListConfig#setContainerLayoutRes container
 * layout} of {@link #getConfig()}, holding the EasyRecyclerView {@code R.id.recycler}; the rows
 * are held by the presenter's adapter ({@link BaseListFragmentPresenter}) and made by
 * {@link #getViewHolder}. The list shows its progress view until the first data arrive when the
 * config says so, and its empty view when it has no rows and the config allows one.
 */
public abstract class BaseListFragment<P extends Presenter, T> extends BaseFragment<P> {

    private ListConfig config;

    private EasyRecyclerView listView;

    /** The row holder for an item of the given view type. */
    public abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    /** The view type of the item at the given position. */
    public int getViewType(int position) {
        return 0;
    }

    /** The configuration of this list: a copy of the default, which subclasses adjust. */
    public ListConfig getConfig() {
        return ListConfig.getDefaultListConfig();
    }

    private ListConfig config() {
        if (config == null) {
            config = getConfig();
        }
        return config;
    }

    @Override
    public int getFragmentLayout() {
        return config().getContainerLayoutRes();
    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.recycler);
        if (config().isContainerEmptyAble()) {
            listView.setEmptyView(config().getContainerEmptyRes());
        }
        RecyclerArrayAdapter<T> adapter = ((BaseListFragmentPresenter<?, T>) getPresenter()).getAdapter();
        if (config().isStartWithProgress()) {
            listView.setAdapterWithProgress(adapter);
        } else {
            listView.setAdapter(adapter);
        }
        initData();
    }

    /** Runs once the list and its adapter are set up. */
    public void initData() {
    }

    public EasyRecyclerView getListView() {
        return listView;
    }

    /** The overlay (progress dialog) of the hosting activity, or null when it has none. */
    public ViewExpansionDelegate getExpansion() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseActivity ? ((BaseActivity) activity).getExpansion() : null;
    }
}
