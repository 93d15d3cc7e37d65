/*
 * Connects the feedback screen's layout views to the fields of a FeedbackActivity and detaches
 * them later. The constructor looks up seven views by id in the given root, casts each one and
 * stores it on the activity. unbind() nulls those same fields and may run only once per binding.
 */
package com.im.bm.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.MsgThumbImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * Uses the activity's window decor view as the search root, so the activity's content view must
   * already be set when this runs.
   */
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: if the id is missing or the view has another type, ButterKnife throws
   * an IllegalStateException whose message quotes the given field description.
   */
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.ed_tv = Utils.findRequiredViewAsType(source, R.id.ed_tv, "field 'ed_tv'", EditText.class);
    target.textNum = Utils.findRequiredViewAsType(source, R.id.textNum, "field 'textNum'", TextView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.feedbackimg1, "field 'img1'", MsgThumbImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.feedbackimg2, "field 'img2'", MsgThumbImageView.class);
    target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.feedbackprogress1, "field 'progressBar1'", ProgressBar.class);
    target.progressBar2 = Utils.findRequiredViewAsType(source, R.id.feedbackprogress2, "field 'progressBar2'", ProgressBar.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", QMUIRoundButton.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_tv = null;
    target.textNum = null;
    target.img1 = null;
    target.img2 = null;
    target.progressBar1 = null;
    target.progressBar2 = null;
    target.btn_ok = null;
  }
}
