/*
 * Lets the user replace the account phone number. The send button checks that a number was
 * entered, starts the CommonLoadingLayout countdown and asks the presenter for an SMS code. If
 * that request fails, the presenter calls sendCodeFaild, which switches the button to its error
 * state. The confirm button checks that the number and code are filled and that the number differs
 * from the cached user's phone. It then passes them to the presenter with country code "86" and
 * the smsToken extra, and the presenter finishes this screen on success.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.view.CommonLoadingLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

@RequiresPresenter(ChangePhonePresenter.class)
public class ChangePhoneActivity extends BaseNavigationBarActivity<ChangePhonePresenter> implements View.OnClickListener {
    @BindView(R.id.ed_mobile)
    EditText edMobile;
    @BindView(R.id.ed_sms_code)
    EditText edSmsCode;
    @BindView(R.id.btn_send)
    CommonLoadingLayout btnSend;
    @BindView(R.id.btn_confirm)
    QMUIRoundButton btn_confirm;
    @BindView(R.id.select_country)
    TextView selectCountry;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_change_phone, null);
        return view;
    }

    /**
     * The token is stored as the "smsToken" extra and read back in onClick when the user confirms;
     * if it is null, null is passed on.
     */
    public static void startActivity(Context activity, String smsToken) {
        Bundle bundle = new Bundle();
        bundle.putString("smsToken", smsToken);
        Intent it = new Intent(activity, ChangePhoneActivity.class);
        it.putExtras(bundle);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.change_phone);
        btn_confirm.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Called from the presenter when sending the code fails, replacing the countdown that onClick
     * started with the error status.
     */
    public void sendCodeFaild() {
        btnSend.setViewStatus(CommonLoadingLayout.VIEW_STATUS_ERROR);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                String phone = edMobile.getText().toString();
                // An empty field shows a toast, and return skips the presenter call entirely, not
                // just this case.
                if (TextUtils.isEmpty(phone)) {
                    Utils.Toast(R.string.change_phone_not_empty);
                    return;
                }
                String smsCode = edSmsCode.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    Utils.Toast(R.string.smscode_not_empty);
                    return;
                }
                // This is an exact string match on the new number, so "13800000000" and
                // "+8613800000000" count as different. getBMUser() must not return null here.
                if (phone.equals(BmUserCache.getInstance().getBMUser().getPhone())) {
                    Utils.Toast(R.string.new_old_phone);
                    return;
                }
                // This value comes from the extra that startActivity stored.
                String smsToken = getIntent().getStringExtra("smsToken");
                getPresenter().changePhone("86", phone, smsToken, smsCode);
                break;
            case R.id.btn_send:
                String phoneNum = edMobile.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    Utils.Toast(R.string.change_phone_not_empty);
                    return;
                }
                // The countdown status is set before the request is sent, so the user sees
                // feedback at once; sendCodeFaild switches it to error if the request fails.
                btnSend.setViewStatus(CommonLoadingLayout.VIEW_STATUS_COUNTDOWN_START);
                getPresenter().sendCode(phoneNum);
                break;
        }
    }

}
