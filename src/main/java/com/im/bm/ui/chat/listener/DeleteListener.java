/*
 * Lets a page report, by its type index, whether it has selected items.
 */
package com.im.bm.ui.chat.listener;

public interface DeleteListener {
    void onDeleteShow(int type,boolean isShow);
}
