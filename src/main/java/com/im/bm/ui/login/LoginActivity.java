/*
 * Presents a login screen that takes a phone number and an SMS code. On creation it requests
 * storage permission and finishes if the second permission callback runs. initData wires buttons
 * that validate input and hand it to LoginActivityPresenter. The presenter calls startDownTime
 * after a code is sent, which runs a 60-second countdown that disables and relabels the send
 * button. The timer field is shared between startDownTime and onDestroy, and onDestroy cancels the
 * timer so ticks stop after the activity is gone.
 */
package com.im.bm.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.permission.PermissionManager;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.utils.UIUtils;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.yanzhenjie.permission.Action;

import java.util.List;

/**
 * The generic parameter types getPresenter() as LoginActivityPresenter, whose getSmsCode,
 * userLogin and startActivity the click handlers call.
 */
@RequiresPresenter(LoginActivityPresenter.class)
public class LoginActivity extends BaseNavigationBarActivity<LoginActivityPresenter> {

    /**
     * Null until startDownTime first runs, which is why onDestroy checks it before cancelling.
     */
    private MyCountDownTimer myCountDownTimer;

    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    @BindView(R.id.select_country)
    TextView selectCountry;
    @BindView(R.id.ed_mobile)
    EditText edMobile;
    @BindView(R.id.btn_send)
    QMUIRoundButton btnSend;
    @BindView(R.id.ed_sms_code)
    EditText edSmsCode;
    @BindView(R.id.btn_login)
    QMUIRoundButton btnLogin;
    @BindView(R.id.userproto)
    TextView userproto;


    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_login, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // Both callbacks receive the list of permission names. The first does nothing, so the
        // screen carries on. The second closes the login screen.
        PermissionManager.getInstance().requestStoragePerminssons(this, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
            }
        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        super.initData();

        // The number is validated after trimming, and the same trimmed text is passed on to the
        // presenter.
        btnSend.setOnClickListener((View view) -> {
            if (!UIUtils.isMobile(edMobile.getText().toString().trim())) {
                Utils.Toast("请输入正确的手机号");
                return;
            }
            getPresenter().getSmsCode(edMobile.getText().toString().trim());
        });

        btnLogin.setOnClickListener((View view) -> {
            // Login checks the number first and then the SMS code. Each failed check shows its own
            // toast and returns without calling the presenter.
            if (!UIUtils.isMobile(edMobile.getText().toString().trim())) {
                Utils.Toast("请输入正确的手机号");
                return;
            }
            // Because of the trim, a code made only of spaces counts as empty.
            if (TextUtils.isEmpty(edSmsCode.getText().toString().trim())) {
                Utils.Toast("请输入验证码");
                return;
            }
            getPresenter().userLogin(edMobile.getText().toString().trim(), edSmsCode.getText().toString().trim());
        });

        userproto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation goes through the presenter's startActivity, as
                // LoginActivityPresenter.next also does.
                getPresenter().startActivity(UserProtoActivity.class);
            }
        });
    }


    @Override
    public void initView() {
        super.initView();
    }

    /**
     * A non-static inner class, so its callbacks can reach btnSend and getResources of the
     * enclosing activity.
     */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long m) {
            // Each tick reapplies the disabled state and gray background. The label shows whole
            // seconds left: 59,400 ms remaining gives 59, because integer division truncates.
            btnSend.setClickable(false);
            btnSend.setText((m / 1000) + "秒");
            btnSend.setBackground(getResources().getDrawable(R.drawable.shape_btn_gray));
        }

        @Override
        public void onFinish() {
            // On expiry the button takes a retry label, becomes clickable again and gets its
            // normal background back.
            btnSend.setText("重新获取");
            btnSend.setClickable(true);
            btnSend.setBackground(getResources().getDrawable(R.drawable.shape_btn));
        }
    }

    /**
     * 开始倒计时
     */
    public void startDownTime() {
        // Sixty seconds in total with a tick each second. Each call creates a new timer object and
        // stores it in the field.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.start();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise update btnSend
        // after the activity is destroyed.
        if (myCountDownTimer != null) myCountDownTimer.cancel();

    }
}
