/*
 * Binds the three row views of ContactViewholder from a given root view, and nulls them again on
 * unbind. A second unbind throws, because target is cleared on the first call.
 */
package com.im.bm.ui.contact;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbetro.filepicker.widget.CheckBox;
import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class ContactViewholder_ViewBinding implements Unbinder {
    private ContactViewholder target;

    public ContactViewholder_ViewBinding(ContactViewholder target, View source) {
        this.target = target;

        // Throws IllegalStateException, naming the quoted field, if the id is missing under source
        // or the view has the wrong class.
        target.itemIv = Utils.findRequiredViewAsType(source, R.id.item_iv, "field 'itemIv'", HeadImageView.class);
        target.itemTv = Utils.findRequiredViewAsType(source, R.id.item_tv, "field 'itemTv'", TextView.class);
        target.checkboxItemFileList = Utils.findRequiredViewAsType(source, R.id.checkbox_item_file_list, "field 'checkboxItemFileList'", com.zenbetro.filepicker.widget.CheckBox.class);
    }

    @Override
    public void unbind() {
        ContactViewholder target = this.target;
        // Guard against a repeated unbind; target is nulled on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemIv = null;
        target.itemTv = null;
        target.checkboxItemFileList = null;
    }
}
