/*
 * Binds the contact-selection fragment's index bar, drop view, search box and list from a given
 * root view into its fields, and clears them again on unbind.
 */
package com.im.bm.ui.forward.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.component.easyrecycleview.EasyRecyclerView;
import com.common.component.view.ClearEditText;
import com.im.bm.R;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;

public class ContactSelectFragment_ViewBinding implements Unbinder {
  private ContactSelectFragment target;

  /**
   * Each lookup fails with an exception naming the quoted field when the id is missing from source
   * or its view has another type.
   */
  public ContactSelectFragment_ViewBinding(ContactSelectFragment target, View source) {
    this.target = target;

    target.indexList = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'indexList'", IndexView.class);
    target.dropView = Utils.findRequiredViewAsType(source, R.id.drop_view, "field 'dropView'", DropView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", ClearEditText.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", EasyRecyclerView.class);
  }

  @Override
  public void unbind() {
    ContactSelectFragment target = this.target;
    // A second unbind throws; the target is dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexList = null;
    target.dropView = null;
    target.etContent = null;
    target.recycler = null;
  }
}
