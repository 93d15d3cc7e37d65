/*
 * Hooks BasePopWindow's constructor calls: a layout id, or bindView's View when the id is 0, then
 * onCreateView.
 */
package com.common.component.popup;

import android.view.View;

public interface PopWindowListener {

    /**
     * @return 获取PopupWindow布局文件，返回0则为bindView
     */
    int getLayout();

    /**
     * 绑定布局文件
     */
    View bindView();

    /**
     * PopupWindow初始化
     */
    void onCreateView();

    /**
     * 初始化数据
     */
    void initData();

}
