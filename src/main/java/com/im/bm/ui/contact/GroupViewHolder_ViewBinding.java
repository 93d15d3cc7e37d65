/*
 * Looks up the three views of GroupViewHolder in its row view by id, casts them to the field
 * types, and clears them again on unbind.
 */
package com.im.bm.ui.contact;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class GroupViewHolder_ViewBinding implements Unbinder {
  private GroupViewHolder target;

  public GroupViewHolder_ViewBinding(GroupViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type throws when binding,
    // with the field named in the message.
    target.itemIV = Utils.findRequiredViewAsType(source, R.id.item_iv, "field 'itemIV'", HeadImageView.class);
    target.itemTV = Utils.findRequiredViewAsType(source, R.id.item_tv, "field 'itemTV'", TextView.class);
    target.itemCl = Utils.findRequiredView(source, R.id.item_cl, "field 'itemCl'");
  }

  @Override
  public void unbind() {
    GroupViewHolder target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIV = null;
    target.itemTV = null;
    target.itemCl = null;
  }
}
