/*
 * Shows one of three QR screens, chosen by an int extra: a user's own code, a group invite code,
 * or a safe code that verifies a peer's identity key. The static starters pack the extras, and
 * onCreate reads them and asks QRCodePresenter to build the code; the presenter calls back
 * showQRCode with the bitmap. In safe-code mode, the presenter also calls showQRSafeCode with the
 * key text. In that mode, verifyCodeInfo is shared by the load callbacks, the verify observer and
 * the toggle button, and the observer is registered in onCreate and unregistered in onDestroy.
 */
package com.im.bm.ui.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bm.common.proto.User;
import com.common.util.ActivityUtil;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.SessionModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.VerifyCodeModel;
import com.im.bm.model.entity.QRCodeData;
import com.im.bm.model.entity.VerifyCodeInfo;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.helper.QRCodeHelper;
import com.im.bm.model.observe.Observer;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.functions.Consumer;

@RequiresPresenter(QRCodePresenter.class)
public class QRCodeActivity extends BaseNavigationBarActivity<QRCodePresenter> {

    // 添加好友
    public static final int QR_CODE_TYPE_USER = 0;
    // 邀请进群
    public static final int QR_CODE_TYPE_GROUP = 1;
    // 安全验证
    public static final int QR_CODE_TYPE_SAFECODE = 2;
    public static final String QR_CODE_TYPE = "QR_CODE_TYPE";


    @BindView(R.id.iv_header)
    HeadImageView ivHeader;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.info_qr)
    TextView infoQr;
    @BindView(R.id.iv_qr)
    ImageView ivQr;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    @BindView(R.id.fr_qr)
    TextView frQr;
    @BindView(R.id.fr_qr_info)
    TextView frQrInfo;
    @BindView(R.id.btnt)
    QMUIRoundButton btnt;
    @BindView(R.id.tv_bm_id)
    TextView tvid;

    String name;
    String avatar;
    String conversationId;
    String identifier;
    String id;
    String[] identifiers;
    String[] names;
    String[] urls;

    /**
     * Holds one of the three QR_CODE_TYPE values. It decides which setup branch in onCreate runs.
     */
    int codeType;

    private Observer<VerifyCodeInfo> verifyObserver;

    /**
     * Assigned only in the async load callbacks below. setbtnt and showQRSafeCode dereference it,
     * so they must not run before a value is assigned.
     */
    VerifyCodeInfo verifyCodeInfo;


    /**
     * 生成个人二维码
     *
     * @param context
     * @param name
     * @param avatar
     * @param identify
     * @param id
     */
    public static void startQRCodeActivity(Context context, String name, String avatar, String identify, String id) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra(QRCodeHelper.QR_IDENTIFIER, identify);
        intent.putExtra("id", id);
        intent.putExtra(QR_CODE_TYPE, QR_CODE_TYPE_USER);
        intent.setClass(context, QRCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 生成安全码二维码
     *
     * @param context
     * @param conversationId
     * @param identiferCode
     */
    public static void startQRSafeCodeActivity(Context context, String conversationId, String identiferCode) {
        Intent intent = new Intent();
        intent.putExtra(QRCodeHelper.QR_IDENTIFIER, identiferCode);
        intent.putExtra(QRCodeHelper.QR_CONVERSATIONID, conversationId);
        intent.putExtra(QR_CODE_TYPE, QR_CODE_TYPE_SAFECODE);
        intent.setClass(context, QRCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 生成邀请入群二维码
     *
     * @param context
     * @param groupName
     * @param groupAvatar
     * @param conversationId
     * @param urls
     * @param names
     * @param identifiers
     * @param id
     */
    public static void startQRCodeActivity(Context context, String groupName, String groupAvatar, String conversationId, String[] urls, String[] names, String[] identifiers, String id) {
        Intent intent = new Intent();
        intent.putExtra(QRCodeHelper.QR_CONVERSATIONID, conversationId);
        intent.putExtra("identifiers", identifiers);
        intent.putExtra("names", names);
        intent.putExtra("urls", urls);
        intent.putExtra("name", groupName);
        intent.putExtra("avatar", groupAvatar);
        intent.putExtra("id", id);
        intent.putExtra(QR_CODE_TYPE, QR_CODE_TYPE_GROUP);
        intent.setClass(context, QRCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_qrcode, null);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        conversationId = getIntent().getStringExtra("conversationId");
        identifier = getIntent().getStringExtra("identifier");
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        identifiers = getIntent().getStringArrayExtra("identifiers");
        names = getIntent().getStringArrayExtra("names");
        urls = getIntent().getStringArrayExtra("urls");
        id = getIntent().getStringExtra("id");
        tvName.setText(name);
        // When the type extra is missing, the screen falls back to safe-code mode.
        codeType = getIntent().getIntExtra(QR_CODE_TYPE, QR_CODE_TYPE_SAFECODE);
        setLeftDrawable(R.drawable.ic_back);
        tvid.setText("BM ID:" + id);
        if (codeType == QR_CODE_TYPE_USER) {
            ivHeader.loadAvatar(avatar, name, identifier);
            setTitle(getString(R.string.qr_pr_title));
            // A non-empty conversationId makes the presenter build a group code; otherwise it
            // builds a private code from identifier.
            getPresenter().createQRCode(conversationId, identifier);
            infoQr.setText(getString(R.string.qr_pr_info));
        } else if (codeType == QR_CODE_TYPE_GROUP) {
            ivHeader.loadTeamAvatar(conversationId, avatar, urls, names, identifiers);
            setTitle(getString(R.string.qr_group_title));
            // For the group invite, the inviter is the logged-in user, not a group member.
            getPresenter().createQRCode(conversationId, BmUserCache.getInstance().getBMUser().getIdentifier());
            String info = getString(R.string.qr_group_info);

            infoQr.setText(info);
        } else if (codeType == QR_CODE_TYPE_SAFECODE) {
            tvid.setVisibility(View.GONE);
            if (TextUtils.isEmpty(conversationId)) {
                // When no conversation id was passed, it is derived from the logged-in user and
                // the peer identifier.
                conversationId = SessionModel.getInstance(SessionModel.class).getConversationId(BmUserCache.getInstance().getBMUser().getIdentifier(), identifier);
            }

            // Keeps the local verified flag and the button label in step with verify events raised
            // elsewhere.
            verifyObserver = new Observer<VerifyCodeInfo>() {
                @Override
                public void onEvent(VerifyCodeInfo codeInfo) {
                    verifyCodeInfo.setVerify(codeInfo.isVerify());
                    setbtnt();
                }
            };

            // The flag true registers the observer; onDestroy makes the same call with false for
            // the same instance.
            BMUIHelper.getInstance().getVerifyObservable().registerVerifyObserver(verifyObserver, true);

            // Whether loading the stored info succeeds or fails, a fresh identity key is requested
            // afterwards. A stored scannable payload is shown first, so an earlier code appears
            // before the new key arrives.
            VerifyCodeModel.getInstance(VerifyCodeModel.class).getVerifyCodeInfo(identifier).subscribe(new Consumer<VerifyCodeInfo>() {
                @Override
                public void accept(VerifyCodeInfo info) throws Exception {
                    verifyCodeInfo = info;
                    verifyCodeInfo.setConversationId(conversationId);
                    if (!TextUtils.isEmpty(info.getScannable())) {
                        showQRSafeCode(info.getVerifyCode(), info.getScannable());
                        // The stored scannable JSON is parsed back into QRCodeData and rendered
                        // again as a bitmap.
                        getPresenter().showQRcode(AppUtil.fromJson(info.getScannable(), QRCodeData.class));
                    }
                    // Then the identity key: its result (showQRSafeCode) writes into verifyCodeInfo.
                    getPresenter().createCodeQRCode(identifier, conversationId);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The error path still needs an object, because showQRSafeCode and setbtnt
                    // write to and read verifyCodeInfo once the key arrives.
                    verifyCodeInfo = new VerifyCodeInfo(null);
                    getPresenter().createCodeQRCode(identifier, conversationId);
                }
            });

            ivHeader.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            setTitle(getString(R.string.verify_actity_title));
            infoQr.setText(getString(R.string.verify_code_info));
            frQr.setVisibility(View.VISIBLE);
            frQrInfo.setVisibility(View.VISIBLE);
            btnt.setVisibility(View.VISIBLE);
            ivQr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scanning opens only after showQRSafeCode has accepted a valid code, because
                    // that is the only place btnt becomes clickable.
                    if (btnt.isClickable()) {
                        ActivityUtil.next(QRCodeActivity.this, QRCodeScanActivity.class);
                    }
                }
            });
            btnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request carries the inverted flag. The field itself is inverted only in
                    // onSucc, so the label changes only once the server accepts.
                    VerifyCodeInfo info = VerifyCodeInfo.toVerifyCodeInfo(verifyCodeInfo);
                    info.setVerify(!info.isVerify());
                    UserModel.getInstance(UserModel.class).verifyCode(info, new BaseCallback<User.VerifyIdentityKeyRsp>() {
                        @Override
                        public void onSucc(User.VerifyIdentityKeyRsp result) {
                            verifyCodeInfo.setVerify(!verifyCodeInfo.isVerify());
                            setbtnt();
                        }

                        @Override
                        public void onFaild(String error) {

                        }
                    });
                }
            });
            // setOnClickListener makes the view clickable, so disable it afterwards until the safe code is loaded
            btnt.setClickable(false);


        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only safe-code mode creates the observer, so the other modes skip unregistering.
        if (verifyObserver != null) {
            BMUIHelper.getInstance().getVerifyObservable().registerVerifyObserver(verifyObserver, false);
        }
    }

    /**
     * An unverified peer gets the verify label, and a verified peer gets the label for undoing
     * verification. verifyCodeInfo must already be set.
     */
    public void setbtnt() {
        if (!verifyCodeInfo.isVerify()) {
            btnt.setText(R.string.verify_code_btn);
        } else {
            btnt.setText(R.string.no_verify_code_btn);
        }
    }

    /**
     * Accepts only a 60-character code, which is 12 groups of 5. Anything else returns early,
     * leaving the button unclickable and the stored fields untouched.
     */
    public void showQRSafeCode(String verifyCode, String scammable) {
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 60) {
            return;
        }
        verifyCodeInfo.setVerifyCode(verifyCode);
        verifyCodeInfo.setScannable(scammable);
        btnt.setClickable(true);
        setbtnt();
        String vcode = "";
        // Groups are separated by spaces, with a newline after groups 4 and 8 and nothing after
        // group 12. This gives three rows of four groups each: "g1 g2 g3 g4\ng5 g6 g7 g8\ng9 g10
        // g11 g12".
        for (int i = 0; i < 12; i++) {
            vcode = vcode + verifyCode.substring(i * 5, i * 5 + 5);
            if ((i + 1) % 4 == 0 && i != 11) {
                vcode = vcode + "\n";
            } else if ((i + 1) % 4 != 0) {
                vcode = vcode + " ";
            }
        }
        frQr.setText(vcode);
    }

    public void showQRCode(Bitmap qrcode) {
        // A null bitmap is ignored, so any earlier code stays on screen.
        if (qrcode != null) {
            ivQr.setImageBitmap(qrcode);
        }
    }
}
