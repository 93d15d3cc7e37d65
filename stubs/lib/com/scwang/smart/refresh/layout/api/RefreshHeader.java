/*
 * Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh), whose served AARs are built
 * against the old support library and do not load with androidx. Written from the app's callers.
 */
package com.scwang.smart.refresh.layout.api;

/** The view above the content, pulled down to refresh. */
public interface RefreshHeader extends RefreshComponent {
}
