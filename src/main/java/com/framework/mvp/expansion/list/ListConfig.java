package com.framework.mvp.expansion.list;

import com.framework.mvp.R;

/**
 * How a list screen is built: its layout (which holds the EasyRecyclerView with id
 * {@code recycler}), the view shown when the list is empty and whether it is shown, and whether
 * the progress view shows until the first data arrive, and whether a tap on the error view
 * reloads the list (refresh). List screens start from a clone of the default set with
 * {@link #setDefaultListConfig}. The load-more flag is only carried for the screens that set it:
 * no list here pages by scrolling.
 */
public class ListConfig implements Cloneable {

    private static ListConfig defaultListConfig = new ListConfig();

    private int containerLayoutRes = R.layout.mvp_base_list;
    private int containerEmptyRes = 0;
    private boolean containerEmptyAble = false;
    private boolean startWithProgress = true;
    private boolean loadmoreAble = true;
    private boolean refreshAble = true;

    public static void setDefaultListConfig(ListConfig config) {
        defaultListConfig = config;
    }

    /** A copy of the default configuration. */
    public static ListConfig getDefaultListConfig() {
        return defaultListConfig.clone();
    }

    @Override
    public ListConfig clone() {
        try {
            return (ListConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public ListConfig setContainerLayoutRes(int layoutRes) {
        this.containerLayoutRes = layoutRes;
        return this;
    }

    public ListConfig setContainerEmptyRes(int layoutRes) {
        this.containerEmptyRes = layoutRes;
        return this;
    }

    public ListConfig setContainerEmptyAble(boolean emptyAble) {
        this.containerEmptyAble = emptyAble;
        return this;
    }

    public ListConfig setStartWithProgress(boolean startWithProgress) {
        this.startWithProgress = startWithProgress;
        return this;
    }

    public ListConfig setLoadmoreAble(boolean loadmoreAble) {
        this.loadmoreAble = loadmoreAble;
        return this;
    }

    public ListConfig setRefreshAble(boolean refreshAble) {
        this.refreshAble = refreshAble;
        return this;
    }

    public int getContainerLayoutRes() {
        return containerLayoutRes;
    }

    public int getContainerEmptyRes() {
        return containerEmptyRes;
    }

    public boolean isContainerEmptyAble() {
        return containerEmptyAble;
    }

    public boolean isStartWithProgress() {
        return startWithProgress;
    }

    public boolean isRefreshAble() {
        return refreshAble;
    }
}
