/*
 * Binds CreateGestureActivity's pattern indicator, pattern view and message text by id, and sets
 * them back to null in unbind. The single-argument constructor searches the activity window's
 * decor view. unbind throws IllegalStateException once target is cleared, so it can run only once
 * per binding.
 */
package com.im.bm.ui.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.lockpattern.LockPatternIndicator;
import com.im.bm.ui.view.lockpattern.LockPatternView;

public class CreateGestureActivity_ViewBinding implements Unbinder {
  private CreateGestureActivity target;

  public CreateGestureActivity_ViewBinding(CreateGestureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateGestureActivity_ViewBinding(CreateGestureActivity target, View source) {
    this.target = target;

    // The resource id lockPatterIndicator maps to the field lockPatternIndicator; each lookup
    // throws if its view is missing or of another type.
    target.lockPatternIndicator = Utils.findRequiredViewAsType(source, R.id.lockPatterIndicator, "field 'lockPatternIndicator'", LockPatternIndicator.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CreateGestureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a second unbind call fail fast.
    this.target = null;

    target.lockPatternIndicator = null;
    target.lockPatternView = null;
    target.messageTv = null;
  }
}
