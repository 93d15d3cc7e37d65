/*
 * Binds the avatar, name and checkbox views of a ContactSelectListViewholder by id when
 * constructed, failing if any required view is absent, and sets them back to null on unbind.
 */
package com.im.bm.ui.forward.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbetro.filepicker.widget.CheckBox;
import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class ContactSelectListViewholder_ViewBinding implements Unbinder {
  private ContactSelectListViewholder target;

  public ContactSelectListViewholder_ViewBinding(ContactSelectListViewholder target, View source) {
    this.target = target;

    target.itemIv = Utils.findRequiredViewAsType(source, R.id.item_iv, "field 'itemIv'", HeadImageView.class);
    target.itemTv = Utils.findRequiredViewAsType(source, R.id.item_tv, "field 'itemTv'", TextView.class);
    target.checkboxItemFileList = Utils.findRequiredViewAsType(source, R.id.checkbox_item_file_list, "field 'checkboxItemFileList'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ContactSelectListViewholder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing its fields makes a second unbind call hit the exception
    // above.
    this.target = null;

    target.itemIv = null;
    target.itemTv = null;
    target.checkboxItemFileList = null;
  }
}
