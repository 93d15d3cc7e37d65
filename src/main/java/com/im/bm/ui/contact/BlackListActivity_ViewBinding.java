/*
 * Resolves BlackListActivity's indexList and dropView from a view tree and clears them again on
 * unbind.
 */
package com.im.bm.ui.contact;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;

public class BlackListActivity_ViewBinding implements Unbinder {
  private BlackListActivity target;

  public BlackListActivity_ViewBinding(BlackListActivity target) {
    // With no root given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BlackListActivity_ViewBinding(BlackListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has another type; the quoted field
    // name goes into that message.
    target.indexList = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'indexList'", IndexView.class);
    target.dropView = Utils.findRequiredViewAsType(source, R.id.drop_view, "field 'dropView'", DropView.class);
  }

  @Override
  public void unbind() {
    BlackListActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexList = null;
    target.dropView = null;
  }
}
