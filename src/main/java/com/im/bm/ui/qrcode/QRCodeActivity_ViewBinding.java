/*
 * Looks up the nine annotated views of QRCodeActivity by id, stores them in the activity's fields,
 * and clears them again on unbind.
 */
package com.im.bm.ui.qrcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class QRCodeActivity_ViewBinding implements Unbinder {
  private QRCodeActivity target;

  public QRCodeActivity_ViewBinding(QRCodeActivity target) {
    // With no view given, the lookup searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public QRCodeActivity_ViewBinding(QRCodeActivity target, View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of the wrong type such as a plain view
    // where a HeadImageView is expected, stops binding with an exception instead of leaving a null
    // field.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", HeadImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.infoQr = Utils.findRequiredViewAsType(source, R.id.info_qr, "field 'infoQr'", TextView.class);
    target.ivQr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", LinearLayout.class);
    target.frQr = Utils.findRequiredViewAsType(source, R.id.fr_qr, "field 'frQr'", TextView.class);
    target.frQrInfo = Utils.findRequiredViewAsType(source, R.id.fr_qr_info, "field 'frQrInfo'", TextView.class);
    target.tvid = Utils.findRequiredViewAsType(source, R.id.tv_bm_id, "field 'tvid'", TextView.class);
    // The safe-code screen toggles and enables btnt, so the button is bound with its concrete
    // round-button type.
    target.btnt = Utils.findRequiredViewAsType(source, R.id.btnt, "field 'btnt'", QMUIRoundButton.class);
  }

  @Override
  public void unbind() {
    QRCodeActivity target = this.target;
    // Only one unbind is allowed: target is nulled first, so a repeated call throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeader = null;
    target.tvName = null;
    target.infoQr = null;
    target.ivQr = null;
    target.activityMain = null;
    target.frQr = null;
    target.frQrInfo = null;
    target.tvid = null;
    target.btnt = null;
  }
}
