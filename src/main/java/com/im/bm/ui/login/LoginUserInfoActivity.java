/*
 * Collects the user's names after login. The navigation bar's right action sends both to
 * LoginUserInfoPresenter, and the left action goes back.
 */
package com.im.bm.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.common.component.view.ClearEditText;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;

@RequiresPresenter(LoginUserInfoPresenter.class)
public class LoginUserInfoActivity extends BaseNavigationBarActivity<LoginUserInfoPresenter> {

    @BindView(R.id.ed_user_xing)
    ClearEditText edUserXing;
    @BindView(R.id.ed_user_ming)
    ClearEditText edUserMing;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;


    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_login_user_info, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login_title);
        setLeftDrawable(R.drawable.ic_back_black);
        setRightTitle("下一步");
    }

    @Override
    protected void onLeftCLick() {
        onBackPressed();
    }

    @Override
    protected void onRightClick() {
        // edUserMing supplies fName and edUserXing supplies lastName, matching the parameter order
        // of updateUserInfo.
        String fName = edUserMing.getText().toString();
        String lastName = edUserXing.getText().toString();
        // Submits only when both fields are non-empty. The text is not trimmed, and an empty field
        // does nothing, with no message shown.
        if (!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(fName)) {
            getPresenter().updateUserInfo(fName, lastName);
        }

    }
}
