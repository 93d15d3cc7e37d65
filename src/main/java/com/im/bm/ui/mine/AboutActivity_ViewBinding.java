/*
 * Connects AboutActivity's three option rows to their views by id, and sets them back to null in
 * unbind. The one-argument constructor searches under the window's decor view. unbind works once,
 * because a second call finds target already null and throws.
 */
package com.im.bm.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.lqr.optionitemview.OptionItemView;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not an OptionItemView;
    // the quoted field name appears in that error.
    target.advisory = Utils.findRequiredViewAsType(source, R.id.mine_about_advisory, "field 'advisory'", OptionItemView.class);
    target.feedback = Utils.findRequiredViewAsType(source, R.id.mine_about_feedback, "field 'feedback'", OptionItemView.class);
    target.checkUpdata = Utils.findRequiredViewAsType(source, R.id.check_update_item, "field 'checkUpdata'", OptionItemView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call reaches the
    // IllegalStateException above.
    this.target = null;

    target.advisory = null;
    target.feedback = null;
    target.checkUpdata = null;
  }
}
