/*
 * Wires the group-creation screen's contact list, index bar, drop view, list of picked members and
 * search box into its fields, and clears them on unbind.
 */
package com.im.bm.ui.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.recyclerview.widget.RecyclerView;
import com.common.component.easyrecycleview.EasyRecyclerView;
import com.common.component.view.ClearEditText;
import com.im.bm.R;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;

public class CreateGroupActivity_ViewBinding implements Unbinder {
  private CreateGroupActivity target;

  public CreateGroupActivity_ViewBinding(CreateGroupActivity target) {
    // The window's decor view is the root, so the ids are found anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public CreateGroupActivity_ViewBinding(CreateGroupActivity target, View source) {
    this.target = target;

    // Each view must exist under source with the stated type, or the lookup throws with the quoted
    // field name.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", EasyRecyclerView.class);
    target.indexList = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'indexList'", IndexView.class);
    target.dropView = Utils.findRequiredViewAsType(source, R.id.drop_view, "field 'dropView'", DropView.class);
    target.selectRecycler = Utils.findRequiredViewAsType(source, R.id.select_recycler, "field 'selectRecycler'", RecyclerView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    CreateGroupActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.indexList = null;
    target.dropView = null;
    target.selectRecycler = null;
    target.etContent = null;
  }
}
