/*
 * Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh), whose served AARs are built
 * against the old support library and do not load with androidx. Written from the app's callers.
 */
package com.scwang.smart.refresh.layout.api;

import android.view.View;

/** What the refresh layout tells its header and footer. */
public interface RefreshComponent {

    View getView();

    /** colors[0] is the main colour, colors[1] (if given) the colour drawn on it. */
    void setPrimaryColors(int... colors);

    /** How far the component is pulled out, 1 being its own height; 0 when closed. */
    void onMoving(float percent);

    /** The layout started refreshing or loading. */
    void onStart();

    /** The refresh or load is done. */
    void onFinish();
}
