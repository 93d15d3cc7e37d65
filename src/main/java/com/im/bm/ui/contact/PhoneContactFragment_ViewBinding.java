/*
 * Wires a PhoneContactFragment's index list and drop view from a root view into its fields, and
 * clears them again on unbind.
 */
package com.im.bm.ui.contact;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;

public class PhoneContactFragment_ViewBinding implements Unbinder {
  private PhoneContactFragment target;

  public PhoneContactFragment_ViewBinding(PhoneContactFragment target, View source) {
    this.target = target;

    target.indexList = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'indexList'", IndexView.class);
    target.dropView = Utils.findRequiredViewAsType(source, R.id.drop_view, "field 'dropView'", DropView.class);
  }

  @Override
  public void unbind() {
    PhoneContactFragment target = this.target;
    // A second unbind finds the target already null and fails here, so clearing happens at most
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexList = null;
    target.dropView = null;
  }
}
