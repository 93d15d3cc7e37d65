/*
 * Binds each view field of ContactInfoActivity to its view in a layout, and clears those fields
 * again. The one-argument constructor uses the activity window's decor view as the root. The
 * two-argument constructor looks up every id under the given root and casts each view to the
 * field's declared type. unbind nulls every field and drops the target, so it may be called only
 * once. The constructor must run after the activity's content view exists, or the first lookup
 * fails.
 */
package com.im.bm.ui.contact;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;
import com.kyleduo.switchbutton.SwitchButton;
import com.lqr.optionitemview.OptionItemView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ContactInfoActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared and makes a second unbind
     * throw.
     */
    private ContactInfoActivity target;

    public ContactInfoActivity_ViewBinding(ContactInfoActivity target) {
        // The decor view is the root of the whole window, so every id in the activity's content
        // view can be found under it.
        this(target, target.getWindow().getDecorView());
    }

    public ContactInfoActivity_ViewBinding(ContactInfoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is absent under source or
        // the view is not of the given class. The quoted field description only feeds that error
        // message.
        target.imgUserLogo = Utils.findRequiredViewAsType(source, R.id.img_user_logo, "field 'imgUserLogo'", HeadImageView.class);
        target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
        target.itemImId = Utils.findRequiredViewAsType(source, R.id.item_im_id, "field 'itemImId'", OptionItemView.class);
        target.itemPhoneNumber = Utils.findRequiredViewAsType(source, R.id.item_phone_number, "field 'itemPhoneNumber'", OptionItemView.class);
        target.itemSign = Utils.findRequiredViewAsType(source, R.id.item_sign, "field 'itemSign'", RelativeLayout.class);
        target.itemMediaManager = Utils.findRequiredViewAsType(source, R.id.item_media_manager, "field 'itemMediaManager'", OptionItemView.class);
        target.itemContactBlackList = Utils.findRequiredViewAsType(source, R.id.item_contact_blacklist, "field 'itemContactBlackList'", SwitchButton.class);
        target.itemMessageOff = Utils.findRequiredViewAsType(source, R.id.item_message_off, "field 'itemMessageOff'", SwitchButton.class);
        target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", QMUIRoundButton.class);
        target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", LinearLayout.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_lastTime, "field 'tvLastTime'", TextView.class);
        target.tvSignTitle = Utils.findRequiredViewAsType(source, R.id.tv_sign_title, "field 'tvSignTitle'", TextView.class);
        target.tvSignContent = Utils.findRequiredViewAsType(source, R.id.tv_sign_content, "field 'tvSignContent'", TextView.class);
        target.tvUserName2 = Utils.findRequiredViewAsType(source, R.id.tv_user_name2, "field 'tvUserName2'", TextView.class);
        target.itemGroup = Utils.findRequiredViewAsType(source, R.id.item_group, "field 'itemGroup'", LinearLayout.class);
        target.itemMedia = Utils.findRequiredViewAsType(source, R.id.item_media, "field 'itemMedia'", LinearLayout.class);
        target.itemcode = Utils.findRequiredViewAsType(source, R.id.item_code, "field 'itemcode'", OptionItemView.class);
        // phoneLine and codeline are bound with findRequiredView, without a cast, so any View type
        // in the layout is accepted for them.
        target.phoneLine = Utils.findRequiredView(source, R.id.item_phone_line, "field 'phoneLine'");
        target.codeline = Utils.findRequiredView(source, R.id.item_code_line, "field 'codeline'");
        target.messageDel = Utils.findRequiredViewAsType(source, R.id.item_message_del, "field 'messageDel'", SwitchButton.class);
        target.item_message_encrypted = Utils.findRequiredViewAsType(source, R.id.item_message_encrypted, "field 'item_message_encrypted'", SwitchButton.class);
        target.delTime = Utils.findRequiredViewAsType(source, R.id.item_message_del_time, "field 'delTime'", TextView.class);

    }

    @Override
    public void unbind() {
        ContactInfoActivity target = this.target;
        // This guard makes unbind single-use: once target is nulled on the next line, any later
        // call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected while the activity object still lives.
        // Activity code that reads these fields after unbind gets null.
        target.imgUserLogo = null;
        target.llUserInfo = null;
        target.itemImId = null;
        target.itemPhoneNumber = null;
        target.itemSign = null;
        target.itemMediaManager = null;
        target.itemContactBlackList = null;
        target.itemMessageOff = null;
        target.btnLogout = null;
        target.activityMain = null;
        target.tvUserName = null;
        target.tvLastTime = null;
        target.tvSignTitle = null;
        target.tvSignContent = null;
        target.tvUserName2 = null;
        target.itemGroup = null;
        target.itemMedia = null;
        target.itemcode = null;
        target.phoneLine = null;
        target.codeline = null;
        target.messageDel = null;
        target.item_message_encrypted = null;
        target.delTime = null;
    }
}
