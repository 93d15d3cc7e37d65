/*
 * Looks up GroupAitActivity's index bar and drop view by id and assigns them to its fields, then
 * nulls them on unbind. findRequiredViewAsType fails if a view is missing or has the wrong type.
 * The one-argument constructor uses the window's decor view as the search root.
 */
package com.im.bm.ui.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;

public class GroupAitActivity_ViewBinding implements Unbinder {
  private GroupAitActivity target;

  public GroupAitActivity_ViewBinding(GroupAitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupAitActivity_ViewBinding(GroupAitActivity target, View source) {
    this.target = target;

    target.indexList = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'indexList'", IndexView.class);
    target.dropView = Utils.findRequiredViewAsType(source, R.id.drop_view, "field 'dropView'", DropView.class);
  }

  @Override
  public void unbind() {
    GroupAitActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexList = null;
    target.dropView = null;
  }
}
