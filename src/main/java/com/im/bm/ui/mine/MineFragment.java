/*
 * Shows the signed-in user's profile header and a menu of settings entries, each opening its own
 * screen. The presenter fills the header once from the user cache. The userObserver registered in
 * loadData refills it whenever UserObservable reports a user record, and onDestroy undoes that
 * registration. A red dot on the About entry flags a pending app update until MainActivity records
 * that the user has seen it.
 */
package com.im.bm.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.framework.mvp.core.BaseFragment;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.db.UserInfoRealm;
import com.im.bm.model.observe.ObservableManager;
import com.im.bm.model.observe.Observer;
import com.im.bm.model.observe.UserObservable;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.DownloadUtils;
import com.lqr.optionitemview.OptionItemView;

/**
 * 我
 */
@RequiresPresenter(MineFragmentPresenter.class)
public class MineFragment extends BaseFragment<MineFragmentPresenter> {
    @BindView(R.id.img_user_logo)
    HeadImageView imgUserLogo;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.ll_user_info)
    RelativeLayout llUserInfo;
    @BindView(R.id.item_account_security)
    OptionItemView itemAccountSecurity;
    @BindView(R.id.item_data)
    OptionItemView itemData;
    @BindView(R.id.item_privacy)
    OptionItemView itemPrivacy;
    @BindView(R.id.item_notice)
    OptionItemView itemNotice;
    @BindView(R.id.item_about)
    OptionItemView itemAbout;
    @BindView(R.id.tv_bmid)
    TextView tvBMID;

    /**
     * Called with each new user record; it reruns the full initView, so the header text and every
     * click listener are set again, each setOnClickListener replacing the previous one.
     */
    Observer<UserInfoRealm> userObserver = new Observer<UserInfoRealm>() {
        @Override
        public void onEvent(UserInfoRealm userInfoRealm) {
            initView(userInfoRealm);
        }
    };
    @BindView(R.id.item_language)
    OptionItemView item_language;

    public static MineFragment getInstance() {
        MineFragment sf = new MineFragment();
        return sf;
    }


    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Fills the header from the given record and wires the menu; the BM ID line comes from
     * BmUserCache rather than from userInfo.
     */
    public void initView(UserInfoRealm userInfo) {
        imgUserLogo.loadAvatar(userInfo.getAvatar(), userInfo.getLastName(), userInfo.getIdentifier());
        tvUserName.setText(AppUtil.getNickName(null, userInfo.getFirstName(), userInfo.getLastName()));
        llUserInfo.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MineInfoActivity.class));
        });
        tvBMID.setText("BM ID: " + BmUserCache.getInstance().getBmId());
        itemAccountSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSecurityActivity.startActivity(getActivity());
            }
        });
        itemData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataStorageActivity.staticActivity(getActivity());
            }
        });
        itemPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPowerActivity.staticActivity(getActivity());
            }
        });
        itemAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).readUpDataRed();
                // Marking the update as read first makes this refresh hide the red dot right away,
                // before the About screen opens.
                showCheckUpdata();
                AboutActivity.staticActivity(getActivity());
            }
        });
        item_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageSelectActivity.staticActivity(getActivity());
            }
        });
        itemNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceNoticeActivity.startActivity(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecks the update dot each time the fragment returns, since the flag in DownloadUtils
        // or the read state in MainActivity may have changed meanwhile.
        showCheckUpdata();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void loadData() {
        // The true flag adds the observer; onDestroy passes false with the same instance to remove
        // it.
        ObservableManager.getObservable(UserObservable.class).registerUserInfoOberver(userObserver, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObservableManager.getObservable(UserObservable.class).registerUserInfoOberver(userObserver, false);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_mine;
    }


    /**
     * The dot shows only when DownloadUtils reports a new update and MainActivity has not marked
     * it read, e.g. hasNewUpData true and isReadUpDataRed false gives a visible dot. The cast
     * requires the fragment to be hosted by MainActivity.
     */
    private void showCheckUpdata() {
        // Skips the update while the views are not bound, leaving the dot as it is.
        if (itemAbout != null) {
            itemAbout.showLeftRedPoint(DownloadUtils.hasNewUpData && !((MainActivity) getActivity()).isReadUpDataRed());
        }
    }
}
