/*
 * Binds the two switch fields of VoiceVibrateActivity to their layout ids and nulls them on
 * unbind. When only the activity is given, its decor view is searched. Each lookup fails if the id
 * is absent or the view is not a SwitchButton. Calling unbind twice throws IllegalStateException.
 */
package com.im.bm.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.kyleduo.switchbutton.SwitchButton;

public class VoiceVibrateActivity_ViewBinding implements Unbinder {
  private VoiceVibrateActivity target;

  public VoiceVibrateActivity_ViewBinding(VoiceVibrateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceVibrateActivity_ViewBinding(VoiceVibrateActivity target, View source) {
    this.target = target;

    target.itemNewmsg = Utils.findRequiredViewAsType(source, R.id.item_newmsg, "field 'itemNewmsg'", SwitchButton.class);
    target.itemVideo = Utils.findRequiredViewAsType(source, R.id.item_video, "field 'itemVideo'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    VoiceVibrateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNewmsg = null;
    target.itemVideo = null;
  }
}
