/*
 * Privacy settings menu with three option rows, each opening its own screen: last online time,
 * phone number and adding the user as a contact. It uses a plain BasePresenter and does no data
 * work itself. The rows are bound from activity_privacy_power, and their click listeners are
 * attached in onCreate.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.lqr.optionitemview.OptionItemView;

@RequiresPresenter(BasePresenter.class)
public class PrivacyPowerActivity extends BaseNavigationBarActivity<BasePresenter> {
    @BindView(R.id.mine_last_online_time)
    OptionItemView onlineTimeView;
    @BindView(R.id.mine_phone)
    OptionItemView phoneView;
    @BindView(R.id.mine_add_contact)
    OptionItemView addContactView;

    /**
     * Starts the screen with an explicit intent that carries no extras.
     */
    public static void staticActivity(Context mContext){
        Intent intent = new Intent();
        intent.setClass(mContext, PrivacyPowerActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        // Inflated with no parent, so layout_* attributes on the XML root are not resolved against
        // a parent here.
        View view = getLayoutInflater().inflate(R.layout.activity_privacy_power, null);

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.item_privacy);
        // These fields are used right after super.onCreate, so the views must be bound by then.
        onlineTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LastOnlineTimeActivity.staticActivity(PrivacyPowerActivity.this);
            }
        });
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPhoneActivity.staticActivity(PrivacyPowerActivity.this);
            }
        });
        addContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingAddContactActivity.staticActivity(PrivacyPowerActivity.this);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
    }
}
