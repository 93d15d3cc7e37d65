/*
 * Binds the radio group and its three buttons on the last-online-time screen to
 * LastOnlineTimeActivity fields, and clears them on unbind. A missing id or a wrong view type
 * makes the constructor throw.
 */
package com.im.bm.ui.mine;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;

public class LastOnlineTimeActivity_ViewBinding implements Unbinder {
  private LastOnlineTimeActivity target;

  public LastOnlineTimeActivity_ViewBinding(LastOnlineTimeActivity target) {
    // Uses the decor view as the search root, so it needs the content view already in place.
    this(target, target.getWindow().getDecorView());
  }

  public LastOnlineTimeActivity_ViewBinding(LastOnlineTimeActivity target, View source) {
    this.target = target;

    target.radio = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radio'", RadioGroup.class);
    target.allBtn = Utils.findRequiredViewAsType(source, R.id.online_all, "field 'allBtn'", RadioButton.class);
    target.contactBtn = Utils.findRequiredViewAsType(source, R.id.online_contact, "field 'contactBtn'", RadioButton.class);
    target.noBtn = Utils.findRequiredViewAsType(source, R.id.online_no, "field 'noBtn'", RadioButton.class);
  }

  @Override
  public void unbind() {
    LastOnlineTimeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first turns any repeated unbind() into an IllegalStateException.
    this.target = null;

    target.radio = null;
    target.allBtn = null;
    target.contactBtn = null;
    target.noBtn = null;
  }
}
