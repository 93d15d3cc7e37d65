/*
 * Butter Knife view binding for MineInfoActivity. The constructor looks up each view by resource
 * id in the given root and assigns it to the matching activity field, and unbind clears those
 * fields again. findRequiredViewAsType throws an exception naming the field when an id is missing
 * from the layout or its view is not of the expected class, so layout ids and field types must
 * change together. The binding holds the activity until unbind, which may run only once.
 */
package com.im.bm.ui.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.component.view.ClearEditText;
import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;
import com.lqr.optionitemview.OptionItemView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class MineInfoActivity_ViewBinding implements Unbinder {
  private MineInfoActivity target;

  public MineInfoActivity_ViewBinding(MineInfoActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is independent, but one missing or mistyped view throws partway through, leaving
   * the fields bound before it already set.
   */
  public MineInfoActivity_ViewBinding(MineInfoActivity target, View source) {
    this.target = target;

    target.imgUserLogo = Utils.findRequiredViewAsType(source, R.id.img_user_logo, "field 'imgUserLogo'", HeadImageView.class);
    target.edUserMing = Utils.findRequiredViewAsType(source, R.id.ed_user_ming, "field 'edUserMing'", ClearEditText.class);
    target.edUserXing = Utils.findRequiredViewAsType(source, R.id.ed_user_xing, "field 'edUserXing'", ClearEditText.class);
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    target.itemImId = Utils.findRequiredViewAsType(source, R.id.item_im_id, "field 'itemImId'", OptionItemView.class);
    target.itemPhoneNumber = Utils.findRequiredViewAsType(source, R.id.item_phone_number, "field 'itemPhoneNumber'", OptionItemView.class);
    target.itemQrCdoe = Utils.findRequiredViewAsType(source, R.id.item_qr_cdoe, "field 'itemQrCdoe'", OptionItemView.class);
    target.itemSign = Utils.findRequiredViewAsType(source, R.id.item_sign, "field 'itemSign'", RelativeLayout.class);
    target.itemGender = Utils.findRequiredViewAsType(source, R.id.item_gender, "field 'itemGender'", OptionItemView.class);
    target.itemBirthday = Utils.findRequiredViewAsType(source, R.id.item_birthday, "field 'itemBirthday'", OptionItemView.class);
    target.itemRegion = Utils.findRequiredViewAsType(source, R.id.item_region, "field 'itemRegion'", OptionItemView.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", QMUIRoundButton.class);
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", LinearLayout.class);
    target.tvSignContent = Utils.findRequiredViewAsType(source, R.id.tv_sign_content, "field 'tvSignContent'", TextView.class);
  }

  @Override
  public void unbind() {
    MineInfoActivity target = this.target;
    // Reading the target into a local and nulling the field right after means a second call throws
    // here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the views are not reachable through the activity after
    // unbinding; a field added to the constructor must also be cleared here.
    target.imgUserLogo = null;
    target.edUserMing = null;
    target.edUserXing = null;
    target.llUserInfo = null;
    target.itemImId = null;
    target.itemPhoneNumber = null;
    target.itemQrCdoe = null;
    target.itemSign = null;
    target.itemGender = null;
    target.itemBirthday = null;
    target.itemRegion = null;
    target.btnLogout = null;
    target.activityMain = null;
    target.tvSignContent = null;
  }
}
