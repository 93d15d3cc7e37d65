package com.common.component.easyrecycleview.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description 用于通知用户是否可以移动 的监听接口
 */
public interface OnStartDragListener {
    /**
     * 通过监听长按事件通知用户可以开始移动
     *
     * @param viewHolder
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
