/*
 * Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh), whose served AARs are built
 * against the old support library and do not load with androidx. Written from the app's callers.
 */
package com.scwang.smart.refresh.layout.listener;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/** Makes the footer of each new refresh layout. */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
