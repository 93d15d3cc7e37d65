/*
 * Wires the gesture login screen's views into GestureLoginActivity and routes taps on the
 * forget-gesture button to the activity's forgetGesturePasswrod(). The constructor binds three
 * fields and installs one click listener. unbind() clears the fields, removes that listener and
 * may run only once.
 */
package com.im.bm.ui.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.lockpattern.LockPatternView;

public class GestureLoginActivity_ViewBinding implements Unbinder {
  private GestureLoginActivity target;

  /**
   * Holds the clicked view so unbind() can remove its listener after the activity's field has been
   * nulled.
   */
  private View view7f090122;

  public GestureLoginActivity_ViewBinding(GestureLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GestureLoginActivity_ViewBinding(final GestureLoginActivity target, View source) {
    this.target = target;

    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    View view;
    // Found first as a plain View and cast separately, because the same view is both stored as a
    // field and given the click listener.
    view = Utils.findRequiredView(source, R.id.forgetGestureBtn, "field 'forgetGestureBtn' and method 'forgetGesturePasswrod'");
    target.forgetGestureBtn = Utils.castView(view, R.id.forgetGestureBtn, "field 'forgetGestureBtn'", TextView.class);
    view7f090122 = view;
    // ButterKnife's debouncing listener drops rapid repeat taps, so a double tap calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetGesturePasswrod();
      }
    });
  }

  @Override
  public void unbind() {
    GestureLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockPatternView = null;
    target.messageTv = null;
    target.forgetGestureBtn = null;

    // Removing the listener drops the anonymous class's reference to the activity, which the
    // listener captured as final target.
    view7f090122.setOnClickListener(null);
    view7f090122 = null;
  }
}
