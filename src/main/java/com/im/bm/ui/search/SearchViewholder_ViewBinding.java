/*
 * ButterKnife binding for SearchViewholder: the constructor fills the holder's five view fields
 * from source by id, and unbind sets them back to null.
 */
package com.im.bm.ui.search;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbetro.filepicker.widget.CheckBox;
import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class SearchViewholder_ViewBinding implements Unbinder {
  private SearchViewholder target;

  public SearchViewholder_ViewBinding(SearchViewholder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing from source
    // or the view has the wrong type, so item_search must contain all five views.
    target.itemIv = Utils.findRequiredViewAsType(source, R.id.item_iv, "field 'itemIv'", HeadImageView.class);
    target.itemTv = Utils.findRequiredViewAsType(source, R.id.item_tv, "field 'itemTv'", TextView.class);
    target.itemmsg = Utils.findRequiredViewAsType(source, R.id.item_msg, "field 'itemmsg'", TextView.class);
    target.checkboxItem = Utils.findRequiredViewAsType(source, R.id.checkbox_item, "field 'checkboxItem'", CheckBox.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
  }

  @Override
  public void unbind() {
    SearchViewholder target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIv = null;
    target.itemTv = null;
    target.itemmsg = null;
    target.checkboxItem = null;
    target.btnAdd = null;
  }
}
