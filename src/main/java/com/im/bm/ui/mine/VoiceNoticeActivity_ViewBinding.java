/*
 * Binds the four view fields of VoiceNoticeActivity, two SwitchButtons and two OptionItemViews, to
 * their layout ids, and sets them back to null on unbind. When only the activity is given, the
 * window's decor view is searched. Each lookup fails if the id is missing or the view has another
 * type. A second unbind call throws IllegalStateException because target has already been cleared.
 */
package com.im.bm.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.lqr.optionitemview.OptionItemView;

public class VoiceNoticeActivity_ViewBinding implements Unbinder {
  private VoiceNoticeActivity target;

  public VoiceNoticeActivity_ViewBinding(VoiceNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceNoticeActivity_ViewBinding(VoiceNoticeActivity target, View source) {
    this.target = target;

    target.itemReceiveNewmsg = Utils.findRequiredViewAsType(source, R.id.item_receive_newmsg, "field 'itemReceiveNewmsg'", SwitchButton.class);
    target.itemReceiveVideo = Utils.findRequiredViewAsType(source, R.id.item_receive_video, "field 'itemReceiveVideo'", SwitchButton.class);
    target.itemNewmsg = Utils.findRequiredViewAsType(source, R.id.item_newmsg, "field 'itemNewmsg'", OptionItemView.class);
    target.itemVideo = Utils.findRequiredViewAsType(source, R.id.item_video, "field 'itemVideo'", OptionItemView.class);
  }

  @Override
  public void unbind() {
    VoiceNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemReceiveNewmsg = null;
    target.itemReceiveVideo = null;
    target.itemNewmsg = null;
    target.itemVideo = null;
  }
}
