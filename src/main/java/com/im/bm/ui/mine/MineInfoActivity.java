/*
 * Lets the user view and edit their own profile: first and last name, gender, birthday and
 * signature, plus read-only ID and phone fields. initUserInfo keeps the supplied UserInfoRealm and
 * fills the form. Each edit writes straight into that object and sets isChange, which turns the
 * Complete title blue. Pressing Complete hands the edited object to the presenter only when both
 * names are non-empty and something changed. The signature is edited in AutographActivity and
 * returned through onActivityResult, while the logout button and QR entry lead out to
 * AppUtil.logOut and QRCodeActivity.
 */
package com.im.bm.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.addapp.pickers.picker.DatePicker;
import cn.addapp.pickers.picker.SinglePicker;

import com.common.component.view.ClearEditText;
import com.common.util.ActivityUtil;
import com.common.util.DateUtil;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.db.UserInfoRealm;
import com.im.bm.model.entity.BMUser;
import com.im.bm.permission.DialogManager;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.qrcode.QRCodeActivity;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;
import com.lqr.optionitemview.OptionItemView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 自己信息
 */
@RequiresPresenter(MineInfoActivityPresenter.class)
public class MineInfoActivity extends BaseNavigationBarActivity<MineInfoActivityPresenter> {
    @BindView(R.id.img_user_logo)
    HeadImageView imgUserLogo;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.item_im_id)
    OptionItemView itemImId;
    @BindView(R.id.item_phone_number)
    OptionItemView itemPhoneNumber;
    @BindView(R.id.item_gender)
    OptionItemView itemGender;
    @BindView(R.id.item_birthday)
    OptionItemView itemBirthday;
    @BindView(R.id.item_region)
    OptionItemView itemRegion;
    @BindView(R.id.item_qr_cdoe)
    OptionItemView itemQrCdoe;
    @BindView(R.id.item_sign)
    RelativeLayout itemSign;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    @BindView(R.id.ed_user_ming)
    ClearEditText edUserMing;
    @BindView(R.id.ed_user_xing)
    ClearEditText edUserXing;
    @BindView(R.id.tv_sign_content)
    TextView tvSignContent;
    @BindView(R.id.btn_logout)
    QMUIRoundButton btnLogout;
    DatePicker datePicker;
    /**
     * True after any name edit, gender or birthday pick, or returned signature; it gates saving in
     * onRightClick and picks the Complete title color.
     */
    private boolean isChange;//是否变化了
    /**
     * The record being edited; the pickers and the signature result mutate it in place before it
     * is sent on save.
     */
    private UserInfoRealm userInfo;
    private SinglePicker<String> picker;
    private List<String> genders;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_mine_info, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_mine_info);
        setLeftDrawable(R.drawable.ic_back);
        // Starts gray, the same color updateSendStatus uses for the unchanged state.
        setRightTitleColor(R.color.gray_2);
        setRightTitle(R.string.title_complete);
    }


    public void initUserInfo(UserInfoRealm userInfo) {
        this.userInfo = userInfo;
        imgUserLogo.loadAvatar(userInfo.getAvatar(), userInfo.getLastName(), userInfo.getIdentifier());
        edUserMing.setText(userInfo.getFirstName());
        edUserXing.setText(userInfo.getLastName());
        itemImId.setRightText(userInfo.getBmId());
        itemPhoneNumber.setRightText(userInfo.getPhone());
        tvSignContent.setText(userInfo.getAutograph());
        // An empty or null signature shows a placeholder prompt instead.
        if (TextUtils.isEmpty(userInfo.getAutograph())) {
            tvSignContent.setText("请留下您的足迹...");
        }
        itemGender.setRightText(AppUtil.getSex(userInfo.getSex()));
        itemBirthday.setRightText(DateUtil.getDay(userInfo.getBirthday()));
        itemRegion.setRightText(userInfo.getArea());
        // The watchers are attached after the fields are filled, so loading the stored names does
        // not count as a change.
        edUserMing.addTextChangedListener(new TextWatch());
        edUserXing.addTextChangedListener(new TextWatch());

    }

    /**
     * Blue marks pending changes, gray marks none.
     */
    private void updateSendStatus() {
        if (isChange) {
            setRightTitleColor(R.color.blue);
        } else {
            setRightTitleColor(R.color.gray_2);
        }
    }

    @Override
    protected void onLeftCLick() {
        finish();
    }

    /**
     * Names are read from the fields at save time; if either is empty or nothing changed, the
     * press does nothing and gives no feedback.
     */
    @Override
    protected void onRightClick() {
        String lastName = edUserXing.getText().toString();
        String firstName = edUserMing.getText().toString();
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            if (isChange) {
                // Gender, birthday and signature are already on userInfo, so only the names need
                // copying before the update.
                userInfo.setFirstName(firstName);
                userInfo.setLastName(lastName);
                getPresenter().updateUserInfo(userInfo);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        itemGender.setOnClickListener(view -> {
            // The list and picker are rebuilt on each tap, and the selection always starts at the
            // first entry rather than at the current gender.
            genders = new ArrayList<String>();
            genders.add("男");
            genders.add("女");
            genders.add("其他");
            picker = new SinglePicker<String>(this, genders);
            picker.setCanLoop(false);
            picker.setTitleText("选择性别");

            picker.setWheelModeEnable(false);
            picker.setLineColor(getResources().getColor(R.color.text_content));//线颜色
            picker.setSelectedTextColor(getResources().getColor(R.color.text_title));
            picker.setSubmitTextColor(getResources().getColor(R.color.text_title));//顶部栏选项
            picker.setCancelTextColor(getResources().getColor(R.color.text_title));//顶部栏选项
            picker.setUnSelectedTextColor(getResources().getColor(R.color.text_content));
            picker.setItemWidth(-1);
            picker.setSelectedIndex(0);
            picker.setWeightEnable(true);
            picker.setOnItemPickListener((index, item) -> {
                itemGender.setRightText(item);
                // AppUtil.getSexValue turns the chosen label into the value stored on userInfo.
                userInfo.setSex(AppUtil.getSexValue(item));

                isChange = true;
                updateSendStatus();
            });
            picker.show();
        });
        itemBirthday.setOnClickListener(view -> {
            datePicker = new DatePicker(this);
            datePicker.setCanLoop(true);//开启循环滚动
            datePicker.setCancelText("取消");
            datePicker.setSubmitText("确定");
            datePicker.setWheelModeEnable(true);
            datePicker.setTopPadding(15);
            datePicker.setTitleText("选择时间");
            datePicker.setSelectedTextColor(getResources().getColor(R.color.text_title));
            datePicker.setUnSelectedTextColor(getResources().getColor(R.color.text_content));
            // Selectable dates run from 1960-1-1 to 2111-1-11, and the wheel always opens at
            // 1960-1-1, not at the saved birthday.
            datePicker.setRangeStart(1960, 1, 1);//开始日期
            datePicker.setRangeEnd(2111, 1, 11);//结束日期
            datePicker.setSelectedItem(1960, 1, 1);//初始化日期
            datePicker.setWeightEnable(true);
            datePicker.setLineColor(0xFF000000);
            datePicker.setOnDatePickListener((DatePicker.OnYearMonthDayPickListener) (year, month, day) -> {
                // The label shows the parts joined with dashes as the picker delivers them. The
                // same string is parsed by DateUtil.str2Date, and getTime gives the epoch
                // milliseconds stored on userInfo.
                itemBirthday.setRightText(year + "-" + month + "-" + day);
                try {
                    Date date = DateUtil.str2Date(year + "-" + month + "-" + day);
                    userInfo.setBirthday((date.getTime()));
                    isChange = true;
                    updateSendStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // While scrolling, the title shows the date being formed: the wheel just moved
            // supplies its new value, and the other two parts come from the current selection.
            datePicker.setOnWheelListener(new DatePicker.OnWheelListener() {
                @Override
                public void onYearWheeled(int index, String year) {
                    datePicker.setTitleText(year + "-" + datePicker.getSelectedMonth() + "-" + datePicker.getSelectedDay());
                }

                @Override
                public void onMonthWheeled(int index, String month) {
                    datePicker.setTitleText(datePicker.getSelectedYear() + "-" + month + "-" + datePicker.getSelectedDay());
                }

                @Override
                public void onDayWheeled(int index, String day) {
                    datePicker.setTitleText(datePicker.getSelectedYear() + "-" + datePicker.getSelectedMonth() + "-" + day);
                }
            });
            datePicker.show();
        });
        itemRegion.setOnClickListener(view -> {
        });
        // Logout asks for confirmation through DialogManager first; AppUtil.logOut runs only from
        // the dialog's click listener.
        btnLogout.setOnClickListener(view -> DialogManager.showDialog(this, "",
                getString(R.string.dilag_logout),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtil.logOut(MineInfoActivity.this, true);
                    }
                }, null));
        itemSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("data", userInfo.getAutograph());
                // Request code 2 pairs with the check in onActivityResult; the current signature
                // goes along under the key "data".
                ActivityUtil.nextPara(MineInfoActivity.this, AutographActivity.class, bundle, 2);
            }
        });
        itemQrCdoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the cached user, not the edited userInfo, so unsaved name changes do not
                // appear on the QR screen.
                BMUser bmUser = BmUserCache.getInstance().getBMUser();
                QRCodeActivity.startQRCodeActivity(MineInfoActivity.this, AppUtil.getNickName(null, bmUser.getFirstName(), bmUser.getLastName()),
                        bmUser.getAvatar(), bmUser.getIdentifier(), bmUser.getBmId());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2 with result code 1 is handled; the new signature is read from the "data"
        // extra and counted as a change.
        if (requestCode == 2 && resultCode == 1) {
            String content = data.getStringExtra("data");
            tvSignContent.setText(content);
            userInfo.setAutograph(content);
            isChange = true;
            updateSendStatus();
        }
    }

    /**
     * Shared watcher for both name fields: any text change, including clearing a field, sets
     * isChange and recolors the title.
     */
    class TextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isChange = true;
            updateSendStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
