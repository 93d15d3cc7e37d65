/*
 * Binds the five view fields of a MessageHistoryViewHolder to views found by id in its row,
 * following ButterKnife's Unbinder contract: the constructor looks up and casts each required
 * view, and unbind clears them.
 */
package com.im.bm.ui.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbetro.filepicker.widget.CheckBox;
import com.im.bm.R;

public class MessageHistoryViewHolder_ViewBinding implements Unbinder {
  private MessageHistoryViewHolder target;

  public MessageHistoryViewHolder_ViewBinding(MessageHistoryViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted field name is used in that error message.
    target.ivItemFileSelectLeft = Utils.findRequiredViewAsType(source, R.id.iv_item_file_select_left, "field 'ivItemFileSelectLeft'", ImageView.class);
    target.tvItemFileList = Utils.findRequiredViewAsType(source, R.id.tv_item_file_list, "field 'tvItemFileList'", TextView.class);
    target.tvItemFileListDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_file_list_desc, "field 'tvItemFileListDesc'", TextView.class);
    target.checkboxItemFileList = Utils.findRequiredViewAsType(source, R.id.checkbox_item_file_list, "field 'checkboxItemFileList'", CheckBox.class);
    target.ivItemFileSelectRight = Utils.findRequiredViewAsType(source, R.id.iv_item_file_select_right, "field 'ivItemFileSelectRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageHistoryViewHolder target = this.target;
    // A second call to unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.ivItemFileSelectLeft = null;
    target.tvItemFileList = null;
    target.tvItemFileListDesc = null;
    target.checkboxItemFileList = null;
    target.ivItemFileSelectRight = null;
  }
}
