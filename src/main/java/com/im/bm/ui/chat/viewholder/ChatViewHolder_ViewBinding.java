/*
 * Connects ChatViewHolder's @BindView fields to the views in its row and clears them again.
 * ButterKnife.bind in the ChatViewHolder constructor creates this binding with the holder and its
 * itemView.
 */
package com.im.bm.ui.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class ChatViewHolder_ViewBinding implements Unbinder {
  private ChatViewHolder target;

  /**
   * Each lookup must find its id in source, or ButterKnife's Utils fails with an exception naming
   * the quoted field; the typed lookups also cast to the given class.
   */
  public ChatViewHolder_ViewBinding(ChatViewHolder target, View source) {
    this.target = target;

    target.item_root = Utils.findRequiredView(source, R.id.item_root, "field 'item_root'");
    target.imgUserAvatar = Utils.findRequiredViewAsType(source, R.id.img_user_avatar, "field 'imgUserAvatar'", HeadImageView.class);
    target.itemUserName = Utils.findRequiredViewAsType(source, R.id.item_user_name, "field 'itemUserName'", TextView.class);
    target.itemUserMessage = Utils.findRequiredViewAsType(source, R.id.item_user_message, "field 'itemUserMessage'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'itemTime'", TextView.class);
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unreadCount, "field 'tvUnreadCount'", TextView.class);
    target.item_status = Utils.findRequiredViewAsType(source, R.id.item_status, "field 'item_status'", ImageView.class);
    target.nodisturb = Utils.findRequiredViewAsType(source, R.id.nodisturb, "field 'nodisturb'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatViewHolder target = this.target;
    // Works only once: the target is cleared first, so a second call throws IllegalStateException
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops each view reference so the holder no longer holds views from this row after unbinding.
    target.item_root = null;
    target.imgUserAvatar = null;
    target.itemUserName = null;
    target.itemUserMessage = null;
    target.itemTime = null;
    target.tvUnreadCount = null;
    target.item_status = null;
    target.nodisturb = null;
  }
}
