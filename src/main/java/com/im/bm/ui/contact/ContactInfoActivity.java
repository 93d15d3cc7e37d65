/*
 * Shows one contact's profile and the actions available for that contact. The screen is launched
 * by startContactInfoActivity with three extras, and initView reads them back, deriving a
 * one-to-one conversation id when none was passed. Each onResume asks the presenter to load the
 * contact, and the presenter answers through setDataContactEntity. setDataContactEntity fills the
 * header and rows, then calls init to build either the friend layout, with its switches wired to
 * presenter requests, or the add-contact layout. Presenter callbacks later correct switch states
 * through the three refresh methods at the bottom, and the right-hand menu popup offers remark
 * editing and contact deletion.
 */
package com.im.bm.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.util.ActivityUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.permission.DialogManager;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.chat.MessageManagerActivity;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.qrcode.QRCodeActivity;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.BundReadViewHelper;
import com.kyleduo.switchbutton.SwitchButton;
import com.lqr.optionitemview.OptionItemView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@RequiresPresenter(ContactInfoActivityPresenter.class)
public class ContactInfoActivity extends BaseNavigationBarActivity<ContactInfoActivityPresenter> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Values for the "fromType" extra. The extra defaults to 0 when absent, and the value is
     * forwarded unchanged to the presenter's addContact.
     */
    public static final int FROMTYPE_NONO = 0;
    public static final int FROMTYPE_PHONE = 1;
    public static final int FROMTYPE_QR = 2;
    public static final int FROMTYPE_CARD = 3;
    public static final int FROMTYPE_GROUP = 4;
    public static final int FROMTYPE_BMID = 5;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.img_user_logo)
    HeadImageView imgUserLogo;
    @BindView(R.id.tv_lastTime)
    TextView tvLastTime;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_name2)
    TextView tvUserName2;
    @BindView(R.id.item_message_del_time)
    TextView delTime;
    @BindView(R.id.item_code)
    OptionItemView itemcode;
    @BindView(R.id.item_code_line)
    View codeline;
    @BindView(R.id.item_phone_number)
    OptionItemView itemPhoneNumber;
    @BindView(R.id.item_phone_line)
    View phoneLine;
    @BindView(R.id.item_contact_blacklist)
    SwitchButton itemContactBlackList;
    @BindView(R.id.item_message_off)
    SwitchButton itemMessageOff;
    @BindView(R.id.item_im_id)
    OptionItemView itemImId;
    @BindView(R.id.item_sign)
    RelativeLayout itemSign;
    @BindView(R.id.btn_logout)
    QMUIRoundButton btnLogout;
    @BindView(R.id.item_media_manager)
    OptionItemView itemMediaManager;
    @BindView(R.id.item_media)
    LinearLayout itemMedia;
    @BindView(R.id.item_message_del)
    SwitchButton messageDel;
    @BindView(R.id.tv_sign_title)
    TextView tvSignTitle;
    @BindView(R.id.tv_sign_content)
    TextView tvSignContent;
    @BindView(R.id.item_group)
    LinearLayout itemGroup;
    @BindView(R.id.item_message_encrypted)
    SwitchButton item_message_encrypted;

    /**
     * Null until the presenter first calls setDataContactEntity. The send-message button reads the
     * avatar from it.
     */
    ContactEntity contact;

    public int fromType;
    /**
     * Either taken from the launching intent or derived in initView. When it stays empty, the
     * no-disturb lookup in setDataContactEntity is skipped.
     */
    String conversionId;
    String identifier;
    /**
     * Holds the last non-empty remark seen. The empty-remark branch of setDataContactEntity never
     * clears it, so a remark from an earlier load still feeds the display name on a later load.
     */
    private String remark;


    /**
     * Built lazily on the first right click and reused afterwards.
     */
    private QMUIListPopup mListPopup;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_contact_info, null);
    }

    /**
     * The extra keys written here must match the ones read in initView, onResume and onItemClick.
     */
    public static void startContactInfoActivity(Context context, String conversationId, String identifier, int fromType) {
        Intent intent = new Intent();
        intent.putExtra("conversionId", conversationId);
        intent.putExtra("identifier", identifier);
        intent.putExtra("fromType", fromType);
        intent.setClass(context, ContactInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        conversionId = getIntent().getStringExtra("conversionId");
        identifier = getIntent().getStringExtra("identifier");
        fromType = getIntent().getIntExtra("fromType", 0);
        setLeftDrawable(R.drawable.ic_back);
        // The derivation dereferences the logged-in user, so it needs a cached user to exist.
        if (TextUtils.isEmpty(conversionId) && !TextUtils.isEmpty(identifier)) {
            //如果进来没携带conversationId，则生成单聊的conversationId
            conversionId = SessionModel.getInstance(SessionModel.class).getConversationId(BmUserCache.getInstance().getBMUser().getIdentifier(),identifier);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.item_media_manager) {   // 消息管理(查看聊天记录)
            MessageManagerActivity.startMsgManageActivity(this, conversionId);

        } else if (i == R.id.item_code) {     // 查看安全码(密钥)
            QRCodeActivity.startQRSafeCodeActivity(this, conversionId, identifier);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the identifier from the intent again rather than from the field. Because this runs
        // on every resume, coming back from ModifyRemarkActivity reloads the contact and shows the
        // new remark.
        String identifier = Objects.requireNonNull(getIntent()).getStringExtra("identifier");
        if (!TextUtils.isEmpty(identifier)) {
            getPresenter().getContactInfo(identifier);
        }

    }
    @Override
    protected void onRightClick() {
        super.onRightClick();
        initListPopup();
    }

    private void initListPopup() {
        // The first call builds a 150x200 dp list with four entries and registers this activity as
        // its item listener. Later calls only show the existing popup.
        if (mListPopup == null) {
            String[] listItems = new String[]{
                    "修改备注名称",
                    "清空历史记录",
                    "删除好友",
                    "举报",
            };
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data);
            mListPopup = new QMUIListPopup(this, 1, adapter);
            mListPopup.create(QMUIDisplayHelper.dp2px(this, 150), QMUIDisplayHelper.dp2px(this, 200), this);
            mListPopup.setPositionOffsetYWhenBottom(Utils.dip2px(20));
            mListPopup.show(getRightView());
        } else {
            mListPopup.show(getRightView());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {//修改 备注
            Bundle bundle = new Bundle();
            // requireNonNull throws if the intent carries no extras at all. The current remark is
            // passed along only when one has been seen.
            bundle.putString("identifier", Objects.requireNonNull(getIntent().getExtras()).getString("identifier"));
            if (remark != null) {
                bundle.putString("remark", remark);
            }

            Intent intent = new Intent(this, ModifyRemarkActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (position == 2) {//删除用户
            // The presenter's delete request is sent only from the confirm button's callback.
            DialogManager.showcOkCancelDiolag(this, "确认删除好友？", "删除好友后，您将失去与该用户的所有聊天记录", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    getPresenter().deleteContact(identifier);
                }
            });
        }
        // Runs for every position, so any tap closes the popup.
        mListPopup.dismiss();
    }

    /**
     * The presenter can call this twice per load, once with cached data and once with the server
     * response, so every view state is set here on both branches. Example: with remark "Bob", the
     * title shows "Bob" and the second line shows the real name; with an empty remark, the title
     * is built from the first and last names and the second line is hidden.
     */
    public void setDataContactEntity(ContactEntity contactEntity) {
        this.contact = contactEntity;
        if (TextUtils.isEmpty(contactEntity.getRemark())) {
            tvUserName.setText(AppUtil.getNickName(remark, contactEntity.getFirstName(), contactEntity.getLastName()));
            tvUserName2.setVisibility(View.GONE);
        } else {
            remark = contactEntity.getRemark();
            tvUserName.setText(contactEntity.getRemark());
            tvUserName2.setVisibility(View.VISIBLE);
            tvUserName2.setText("姓名："+AppUtil.getNickName(null, contactEntity.getFirstName(), contactEntity.getLastName()));
        }

        imgUserLogo.loadAvatar(contactEntity.getAvatar(), AppUtil.getNickName(remark, contactEntity.getFirstName(), contactEntity.getLastName()), contactEntity.getIdentifier());
        // Each render triggers a fresh online-status request, and the presenter writes that result
        // into tvLastTime.
        getPresenter().getContactOnline(contactEntity.getIdentifier());

        itemImId.setRightText(contactEntity.getBmId());
        // The phone row and its divider are hidden together when there is no phone number, and
        // both are restored otherwise because this method can run more than once.
        if (TextUtils.isEmpty(contactEntity.getPhone())) {
            phoneLine.setVisibility(View.GONE);
            itemPhoneNumber.setVisibility(View.GONE);
        }else {
            phoneLine.setVisibility(View.VISIBLE);
            itemPhoneNumber.setVisibility(View.VISIBLE);
            itemPhoneNumber.setRightText(contactEntity.getPhone());
        }
        tvSignContent.setText("这个人很懒，还没有留下任何信息...");
        boolean isFriend;
        boolean isBlackList;
        // Stays false when there is no conversation id to look up.
        boolean noDisturb=false;
        if (!TextUtils.isEmpty(conversionId)) {
             noDisturb = SessionModel.getInstance(SessionModel.class).getConversationForNoDisturb(conversionId);
        }
        // Status mapping: 1 means friend, 3 means friend and blacklisted, and 2 or any other value
        // means not a friend.
        if (contactEntity.getStatus() == 1) {
            isFriend = true;
            isBlackList = false;
        } else if (contactEntity.getStatus() == 2) {
            isFriend = false;
            isBlackList = false;
        } else if (contactEntity.getStatus() == 3) {
            isFriend = true;
            isBlackList = true;
        } else {
            isFriend = false;
            isBlackList = false;
        }
        // The name passed here uses the entity's own remark, not the remembered field, so a stale
        // remark never reaches the chat screen.
        init(isFriend, isBlackList, noDisturb, AppUtil.getNickName(contactEntity.getRemark(), contactEntity.getFirstName(), contactEntity.getLastName()), contactEntity.getAvatar(), contact.getBurnAfterRead());
    }

    private void init(boolean isFri, boolean isBlackList, boolean isNoDisturb, String name, String avatar, int burnAfterRead) {
        if (isFri) {
            setRightDrawable(R.drawable.ic_more);

            itemcode.setVisibility(View.VISIBLE);
            codeline.setVisibility(View.VISIBLE);
            itemMedia.setVisibility(View.VISIBLE);
            itemGroup.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.VISIBLE);
            // Sets the stored state without firing a change event, and does so before the listener
            // below is attached, so showing the saved state sends no request.
            itemContactBlackList.setCheckedImmediatelyNoEvent(isBlackList);
            itemContactBlackList.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Turning the switch on asks for confirmation first. Confirming sends the request,
                // and cancelling flips the switch back silently. Turning it off sends the request
                // at once.
                if (isChecked) {

                    DialogManager.showDialog(this, "确认把该用户加入黑名单？","加人黑名单后，您将不会收到该用户任何显示的消息推送" , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPresenter().addToBlackList(identifier, isChecked);
                        }
                    }, v -> {
                        itemContactBlackList.setCheckedImmediatelyNoEvent(false);
                    });
                } else {
                    getPresenter().addToBlackList(identifier, false);
                }
            });
            itemMessageOff.setCheckedImmediatelyNoEvent(isNoDisturb);
            // Every user toggle is sent to the presenter, which restores the switch if the request
            // fails.
            itemMessageOff.setOnCheckedChangeListener((buttonView, isChecked) -> {
                getPresenter().addToNoDisturb(conversionId, isChecked);
            });
            btnLogout.setText("发送消息");
            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("identifier", identifier);
                    bundle.putString("conversionId", conversionId);
                    bundle.putString("avatar", contact.getAvatar());
                    // Opens the chat with clear-top and then closes this screen, so back
                    // navigation does not return here.
                    ActivityUtil.nextWithClearTop(ContactInfoActivity.this, PPMessageActivity.class, null, bundle);
                    finish();
                }
            });


            // Any positive value turns the switch on. For example, 0 leaves it off and 30 turns it
            // on; the helper below receives the raw value.
            boolean isburn = false;
            if (burnAfterRead > 0) {
                isburn = true;
            }
            messageDel.setCheckedImmediatelyNoEvent(isburn);
            BundReadViewHelper bundReadViewHelper = new BundReadViewHelper(messageDel, delTime, conversionId);
            bundReadViewHelper.setDelInfo(burnAfterRead);//阅读后销毁
            // The encryption state comes from the local session store, not from the contact
            // entity.
            boolean isEncrypted = SessionModel.getInstance(SessionModel.class).getConversationForEncrypted(conversionId);
            item_message_encrypted.setChecked(isEncrypted);
            item_message_encrypted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getPresenter().setEncrypted(isChecked, conversionId);
                }
            });
        } else {
            // In the not-a-friend layout, the code and media rows are hidden, while the group row
            // keeps whatever visibility it already had.
            itemcode.setVisibility(View.GONE);
            codeline.setVisibility(View.GONE);
            itemMedia.setVisibility(View.GONE);
            btnLogout.setVisibility(View.VISIBLE);
            btnLogout.setText("添加联系人");
            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fromType records how the user reached this screen and is forwarded with the
                    // add request.
                    getPresenter().addContact(identifier, fromType);
                }
            });
        }

    }

    public void addToBlackListForRefresh(boolean setBlack) {
        // Uses the no-event setter so that a presenter refresh does not trigger another blacklist
        // request.
        itemContactBlackList.setCheckedImmediatelyNoEvent(setBlack);
    }

    public void addToNoDisturbForRefresh(boolean setNoDisturb) {
        itemMessageOff.setChecked(setNoDisturb);
    }

    public void setEncryptedForUI(boolean encrypted) {
        item_message_encrypted.setChecked(encrypted);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields annotated with @BindView stay null until this bind runs.
        ButterKnife.bind(this);
    }
}
