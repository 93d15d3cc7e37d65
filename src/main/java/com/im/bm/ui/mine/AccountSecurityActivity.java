/*
 * Lists four account-security rows: lock screen, multi-device, change phone and logout. The
 * activity is the click listener for all four rows and routes each click by view id. Each row
 * opens VerifyCodeActivity with its own action string.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.lqr.optionitemview.OptionItemView;

public class AccountSecurityActivity extends BaseNavigationBarActivity implements View.OnClickListener {
    @BindView(R.id.item_lock_screen)
    OptionItemView itemLockScreen;
    @BindView(R.id.item_multi_device)
    OptionItemView itemMultiDevice;
    @BindView(R.id.item_change_phone)
    OptionItemView itemChangePhone;
    @BindView(R.id.item_logout)
    OptionItemView itemLogout;

    /**
     * The bundle is empty, so the started screen receives no extras from it.
     */
    public static void startActivity(Context activity) {
        Bundle bundle = new Bundle();
        Intent it = new Intent(activity, AccountSecurityActivity.class);
        it.putExtras(bundle);
        activity.startActivity(it);
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_account_security, null);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.item_account_security);
        // All four rows share this activity as their listener; onClick tells them apart only by
        // view id.
        itemMultiDevice.setOnClickListener(this);
        itemLockScreen.setOnClickListener(this);
        itemChangePhone.setOnClickListener(this);
        itemLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class onClick runs first for every click, then the switch runs; an id not
        // listed here falls through with no further action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.item_multi_device:
                // For example, tapping the multi-device row opens VerifyCodeActivity with
                // "verify_intent_action_devicemanager"; each row passes a different string.
                VerifyCodeActivity.staticActivity(this, "verify_intent_action_devicemanager");
                break;
            case R.id.item_lock_screen:
                VerifyCodeActivity.staticActivity(this, "verify_intent_action_lockscreen");
                break;
            case R.id.item_change_phone:
                VerifyCodeActivity.staticActivity(this, "verify_intent_action_change_phone");
                break;
            case R.id.item_logout:
                VerifyCodeActivity.staticActivity(this, "verify_intent_action_forget_logout");
                break;
        }
    }
}
