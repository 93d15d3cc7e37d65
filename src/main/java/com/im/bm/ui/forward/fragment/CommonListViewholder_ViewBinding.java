/*
 * Binds and releases the view fields of CommonListViewholder. The constructor looks up each view
 * by id, and unbind clears them again.
 */
package com.im.bm.ui.forward.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbetro.filepicker.widget.CheckBox;
import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class CommonListViewholder_ViewBinding implements Unbinder {
    private CommonListViewholder target;

    public CommonListViewholder_ViewBinding(CommonListViewholder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has another type, and names the
        // field in its message.
        target.itemIv = Utils.findRequiredViewAsType(source, R.id.item_iv, "field 'itemIv'", HeadImageView.class);
        target.itemTv = Utils.findRequiredViewAsType(source, R.id.item_tv, "field 'itemTv'", TextView.class);
        target.checkboxItemFileList = Utils.findRequiredViewAsType(source, R.id.checkbox_item_file_list, "field 'checkboxItemFileList'", CheckBox.class);
    }

    @Override
    public void unbind() {
        CommonListViewholder target = this.target;
        // A second unbind fails fast. The target reference is dropped before its fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemIv = null;
        target.itemTv = null;
        target.checkboxItemFileList = null;
    }
}
