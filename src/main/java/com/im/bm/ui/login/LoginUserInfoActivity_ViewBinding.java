/*
 * Binds LoginUserInfoActivity's three annotated fields to views looked up by ID in a source view,
 * and clears them again in unbind. The one-argument constructor uses the window's decor view as
 * the source. findRequiredViewAsType is given a field description to report when a view is missing
 * or has the wrong type.
 */
package com.im.bm.ui.login;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.component.view.ClearEditText;
import com.im.bm.R;

public class LoginUserInfoActivity_ViewBinding implements Unbinder {
    private LoginUserInfoActivity target;

    public LoginUserInfoActivity_ViewBinding(LoginUserInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginUserInfoActivity_ViewBinding(LoginUserInfoActivity target, View source) {
        this.target = target;

        target.edUserXing = Utils.findRequiredViewAsType(source, R.id.ed_user_xing, "field 'edUserXing'", ClearEditText.class);
        target.edUserMing = Utils.findRequiredViewAsType(source, R.id.ed_user_ming, "field 'edUserMing'", ClearEditText.class);
        target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LoginUserInfoActivity target = this.target;
        // unbind may run only once. A second call throws because target has already been set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edUserXing = null;
        target.edUserMing = null;
        target.llUserInfo = null;
    }
}
