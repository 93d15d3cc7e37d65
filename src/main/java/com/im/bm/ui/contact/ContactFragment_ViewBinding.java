/*
 * Looks up the index bar and the drop view in the given root view and assigns them to the
 * fragment's fields, then clears those fields again on unbind.
 */
package com.im.bm.ui.contact;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    target.indexList = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'indexList'", IndexView.class);
    target.dropView = Utils.findRequiredViewAsType(source, R.id.drop_view, "field 'dropView'", DropView.class);
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexList = null;
    target.dropView = null;
  }
}
