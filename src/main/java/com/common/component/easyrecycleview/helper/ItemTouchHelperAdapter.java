package com.common.component.easyrecycleview.helper;

/**
 * Callbacks for drag-to-reorder and swipe-to-dismiss. Both take the adapter positions of the items
 * involved.
 */
public interface ItemTouchHelperAdapter {
    /**
     * 交换位置
     *
     * @param fromPosition
     * @param toPosition
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 删除数据
     *
     * @param position
     */
    void onItemDismiss(int position);
}
