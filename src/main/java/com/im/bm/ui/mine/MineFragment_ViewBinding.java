/*
 * Binds MineFragment's view fields to the views with matching ids inside a given root view, and
 * clears them again on unbind. Each lookup requires the view to exist with the expected type.
 * Otherwise it fails with an error that names the field.
 */
package com.im.bm.ui.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;
import com.lqr.optionitemview.OptionItemView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.imgUserLogo = Utils.findRequiredViewAsType(source, R.id.img_user_logo, "field 'imgUserLogo'", HeadImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", RelativeLayout.class);
    target.itemAccountSecurity = Utils.findRequiredViewAsType(source, R.id.item_account_security, "field 'itemAccountSecurity'", OptionItemView.class);
    target.itemData = Utils.findRequiredViewAsType(source, R.id.item_data, "field 'itemData'", OptionItemView.class);
    target.itemPrivacy = Utils.findRequiredViewAsType(source, R.id.item_privacy, "field 'itemPrivacy'", OptionItemView.class);
    target.itemNotice = Utils.findRequiredViewAsType(source, R.id.item_notice, "field 'itemNotice'", OptionItemView.class);
    target.itemAbout = Utils.findRequiredViewAsType(source, R.id.item_about, "field 'itemAbout'", OptionItemView.class);
    target.item_language = Utils.findRequiredViewAsType(source, R.id.item_language, "field 'item_language'", OptionItemView.class);
    target.tvBMID = Utils.findRequiredViewAsType(source, R.id.tv_bmid, "field 'tvBMID'", TextView.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // Unbinding twice is an error: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the view tree.
    target.imgUserLogo = null;
    target.tvUserName = null;
    target.llUserInfo = null;
    target.itemAccountSecurity = null;
    target.itemData = null;
    target.itemPrivacy = null;
    target.itemNotice = null;
    target.itemAbout = null;
    target.item_language = null;
    target.tvBMID = null;
  }
}
