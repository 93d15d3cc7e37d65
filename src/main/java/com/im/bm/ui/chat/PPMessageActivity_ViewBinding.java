/*
 * Binds five views of PPMessageActivity's layout to the activity's fields by id, and sets those
 * fields back to null on unbind.
 */
package com.im.bm.ui.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;
import com.im.bm.R;

public class PPMessageActivity_ViewBinding implements Unbinder {
  private PPMessageActivity target;

  public PPMessageActivity_ViewBinding(PPMessageActivity target) {
    // Looks the views up in the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public PPMessageActivity_ViewBinding(PPMessageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted field name only labels that error.
    target.sendMsgLayout = Utils.findRequiredViewAsType(source, R.id.sendMsgLayout, "field 'sendMsgLayout'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", KPSwitchRootLinearLayout.class);
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_lastTime, "field 'tvLastTime'", TextView.class);
  }

  @Override
  public void unbind() {
    PPMessageActivity target = this.target;
    // unbind works once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendMsgLayout = null;
    target.rootView = null;
    target.ll_title = null;
    target.tvName = null;
    target.tvLastTime = null;
  }
}
