/*
 * Adds a check-click notification to the base view-holder click callback.
 */
package com.im.bm.ui.imageedit.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface IMGGalleryHolderCallback extends IMGViewHolderCallback {

    void onCheckClick(RecyclerView.ViewHolder holder);
}
