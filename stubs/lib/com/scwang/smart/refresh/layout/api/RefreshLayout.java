/*
 * Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh), whose served AARs are built
 * against the old support library and do not load with androidx. Written from the app's callers.
 */
package com.scwang.smart.refresh.layout.api;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/** A layout whose content is pulled down to refresh and pulled up to load more. */
public interface RefreshLayout {

    /** Colour resources handed to the header and footer, see RefreshComponent.setPrimaryColors. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Opens the header and refreshes as if pulled; false when it cannot (disabled or busy). */
    boolean autoRefresh();

    /** Closes the header after a refresh. */
    RefreshLayout finishRefresh();

    /** Closes the footer after a load. */
    RefreshLayout finishLoadMore();
}
