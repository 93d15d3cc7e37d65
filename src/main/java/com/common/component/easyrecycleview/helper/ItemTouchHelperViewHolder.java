/*
 * View-holder callbacks for being selected and for having that selection cleared.
 */
package com.common.component.easyrecycleview.helper;

public interface ItemTouchHelperViewHolder {
    /**
     * 选中 
     */
    void onItemSelected();

    /**
     * 取消选中 
     */
    void onItemClear();
}
