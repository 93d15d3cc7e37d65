/*
 * Lets a listener receive a click on any RecyclerView view holder.
 */
package com.im.bm.ui.imageedit.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface IMGViewHolderCallback {

    void onViewHolderClick(RecyclerView.ViewHolder holder);

}
