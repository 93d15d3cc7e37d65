/*
 * Asks the user to confirm their identity with an SMS code before opening one of several screens,
 * chosen by the Intent action. The send button asks the presenter to text a code to the cached
 * user's phone. The confirm button submits the typed code, and on success the presenter calls
 * verifySuccess with the returned token, which opens the screen matching the action and finishes
 * this one. For the device-manager and lock-screen actions, a verification newer than 30 minutes
 * lets onCreate skip ahead with the last cached token.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.common.util.RegexUtil;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.BMUser;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.view.CommonLoadingLayout;
import com.im.bm.utils.AppUtil;

@RequiresPresenter(VerifyCodePresenter.class)
public class VerifyCodeActivity extends BaseNavigationBarActivity<VerifyCodePresenter> implements View.OnClickListener {
    /**
     * Intent actions that pick the title and the screen opened after verification; callers pass
     * one of them to staticActivity.
     */
    public static final String VERIFY_INTENT_ACTION_DEVICEMANAGER = "verify_intent_action_devicemanager";
    public static final String VERIFY_INTENT_ACTION_LOCKSCREEN = "verify_intent_action_lockscreen";
    public static final String VERIFY_INTENT_ACTION_FORGET_GESTURE = "verify_intent_action_forget_gesture";
    public static final String VERIFY_INTENT_ACTION_CHANGE_PHONE = "verify_intent_action_change_phone";

    public static final String VERIFY_INTENT_ACTION_LOGOUT = "verify_intent_action_forget_logout";

    /**
     * Read from the launching Intent in onCreate. verifySuccess branches on it, so an empty or
     * unknown action means success opens nothing.
     */
    private String action;

    @BindView(R.id.select_country)
    TextView selectCountry;
    @BindView(R.id.ed_mobile)
    TextView edMobile;
    @BindView(R.id.ed_sms_code)
    EditText edSmsCode;
    @BindView(R.id.btn_send)
    CommonLoadingLayout btnSend;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_verify_code,null);
        return view;
    }

    /**
     * The action string becomes the Intent action rather than an extra, which is why onCreate
     * reads it with getIntent().getAction().
     */
    public static void staticActivity(Context context,String action){
        Intent intent = new Intent(action);
        intent.setClass(context, VerifyCodeActivity.class);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(com.im.bm.R.string.mine_multi_device);
        setRightTitle(R.string.next);
        btnSend.setOnClickListener(this);
        action = getIntent().getAction();
        if(!TextUtils.isEmpty(action)){
            if(action.equals(VERIFY_INTENT_ACTION_DEVICEMANAGER)){
                // Inside the 30-minute window no new code is needed, so the cached token is reused
                // and the next screen opens at once.
                if(!checkNeedVerifyCode()){
                    String smsToken = BmUserCache.getInstance().getLastSmsToken();
                    verifySuccess(smsToken);
                }
                setTitle(R.string.mine_multi_device);
            }else if(action.equals(VERIFY_INTENT_ACTION_LOCKSCREEN)){
                if(!checkNeedVerifyCode()){
                    String smsToken = BmUserCache.getInstance().getLastSmsToken();
                    verifySuccess(smsToken);
                }
                setTitle(R.string.mine_lock_screen);
            }else if(action.equals(VERIFY_INTENT_ACTION_FORGET_GESTURE)){
                setTitle(R.string.mine_forget_lock);
            }else if(action.equals(VERIFY_INTENT_ACTION_CHANGE_PHONE)){
                setTitle(R.string.mine_change_phone);
            } else if(action.equals(VERIFY_INTENT_ACTION_LOGOUT)){
                setTitle(R.string.mine_logout_account);
            }

        }

    }

    @Override
    public void initView() {
        super.initView();
        String phone = BmUserCache.getInstance().getBMUser().getPhone();
        String countryCode = BmUserCache.getInstance().getBMUser().getCountryCode();
        // Shows a plus sign, the country code, then the number masked by RegexUtil.phoneNoHide;
        // for example, country code 86 gives text starting with +86.
        edMobile.setText("+"+countryCode+ RegexUtil.phoneNoHide(phone));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_send:
                // The button enters its countdown state before the request; if sending fails,
                // sendCodeFaild switches it to the error state.
                btnSend.setViewStatus(CommonLoadingLayout.VIEW_STATUS_COUNTDOWN_START);
                getPresenter().sendCode(BmUserCache.getInstance().getBMUser().getPhone());
                break;
        }
    }

    @Override
    protected void onRightClick() {
        BMUser user = BmUserCache.getInstance().getBMUser();
        String smsCode = edSmsCode.getText().toString();
        // An empty code is rejected here with a toast, and no request is made.
        if(TextUtils.isEmpty(smsCode)){
            Utils.Toast("验证码不能为空");
            return ;
        }
        getPresenter().verifyCode(user.getCountryCode(),user.getPhone(),smsCode);
    }

    /**
     * Called by the presenter when the SMS code could not be sent.
     */
    public void sendCodeFaild(){
        btnSend.setViewStatus(CommonLoadingLayout.VIEW_STATUS_ERROR);
    }
    public void verifySuccess(String smsToken){
        LogUtil.i("VerfiCodeAvtivity","verify success");
        // Each known action opens its own screen with the token and then finishes, so going back
        // from that screen skips this verification step.
        if(!TextUtils.isEmpty(action)){
            if(action.equals(VERIFY_INTENT_ACTION_DEVICEMANAGER)){
                MultiDeviceManagerActivity.startActivity(this,smsToken);
                finish();
            }else if(action.equals(VERIFY_INTENT_ACTION_LOCKSCREEN)){
                LockScreenSettingActivity.startActivity(this,smsToken);
                finish();
            }else if(action.equals(VERIFY_INTENT_ACTION_FORGET_GESTURE)){
                CreateGestureActivity.staticActivity(this,smsToken);
                finish();
            }else if(action.equals(VERIFY_INTENT_ACTION_CHANGE_PHONE)){
                ChangePhoneActivity.startActivity(this,smsToken);
                finish();
            }else if(action.equals(VERIFY_INTENT_ACTION_LOGOUT)){
                LogoutActivity.startActivity(this,smsToken);
                finish();
            }

        }

    }

    private boolean checkNeedVerifyCode(){
        // Example: a stored time of 0 means no verification is recorded, so a code is needed. With
        // time 1,000,000 and now 2,900,000 the gap is 1,900,000, which is over 1,800,000, so
        // isNeed becomes true.
        boolean isNeed = false;
        long time = BmUserCache.getInstance().getLastVerityCodeTime();
        long now = AppUtil.getTimeForMM();
        // a verification stays valid for 30 minutes
        if(time == 0L || now - time > 1800000L){
            isNeed = true;
        }

        return isNeed;
    }
}
