/*
 * Runs a camera QR scanner and turns a recognised code into navigation: a group chat or group join
 * screen, a contact's profile or private chat, or a safety-code check against the server. The
 * ZXingView passes each decoded string to onScanQRCodeSuccess. That method pauses spotting, parses
 * the string with QRCodeHelper and hands the resulting QRCodeData to handleQRCode. Each
 * type-specific handler ends in one QRCodeHandleLisenter call, some only after an asynchronous
 * server reply. Success closes the activity, while failure shows a toast and resumes spotting, and
 * the camera preview follows onStart and onStop.
 */
package com.im.bm.ui.qrcode;

import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.bm.common.proto.Conversation;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.BaseActivity;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.ContactModel;
import com.im.bm.model.GroupMannager;
import com.im.bm.model.SessionModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.QRCodeData;
import com.im.bm.model.entity.VerifyCodeInfo;
import com.im.bm.model.helper.QRCodeHelper;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.chat.listener.SafeCodeListener;
import com.im.bm.ui.contact.ContactInfoActivity;
import com.im.bm.ui.group.GroupJoinFromQRActivity;
import com.im.bm.utils.AppUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QRCodeScanActivity extends BaseActivity implements QRCodeView.Delegate {
    private static final String TAG = QRCodeScanActivity.class.getSimpleName();
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    /**
     * Set in onCreate and used by every lifecycle and callback method below, so it must exist
     * before onStart runs.
     */
    private ZXingView mZXingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);
        mZXingView = (ZXingView) findViewById(R.id.zxingview);
        // Registers this activity for decode results, camera-open errors and ambient brightness
        // changes.
        mZXingView.setDelegate(this);
        // Example: on a screen 1920 px tall where Utils.dip2px(100f) returns 300, the value is 960
        // - 300 = 660, which is passed as the scan box's top offset.
        int height = Utils.getScreenHeight() / 2 - Utils.dip2px(100f);
        mZXingView.getScanBoxView().setTopOffset(height);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started here rather than in onCreate, so the camera is acquired again each time the
        // activity becomes visible.
        mZXingView.startCamera(); // 打开摄像头开始预览
        mZXingView.startSpotAndShowRect(); // 显示扫描框并开始识别
    }

    @Override
    protected void onStop() {
        // Released before super.onStop so the camera is not held while another screen is in front.
        mZXingView.stopCamera(); // 关闭摄像头预览
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // After this the scanner view must not be used again.
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    /**
     * Gives 200 ms of haptic feedback for a non-empty scan; Vibrator.vibrate needs the VIBRATE
     * permission.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.i(TAG, "result:" + result);
        // The raw decoded text goes into the title before it has been validated.
        setTitle("扫描结果为：" + result);
        if (!TextUtils.isEmpty(result)) {
            vibrate();
            // Spotting stops before any handling so no second result arrives while this one is
            // processed, possibly asynchronously; every failure path restarts it.
            mZXingView.stopSpot(); // 停止识别
            QRCodeData qrCodeData = QRCodeHelper.getInstance().getQRCodeData(result);
            // Null means QRCodeHelper could not turn the text into a known structure, so scanning
            // resumes at once.
            if (qrCodeData == null) {
                Utils.Toast(getString(R.string.unrecognized_qr_code));
                mZXingView.startSpot(); // 开始识别
                return;
            }
            // Success finishes the activity because a target screen has opened or a message has
            // been shown; failure keeps the scanner open for another try.
            handleQRCode(qrCodeData, new QRCodeHandleLisenter() {
                @Override
                public void onSuccess() {
                    finish();
                }

                @Override
                public void onFaild() {
                    Utils.Toast(getString(R.string.unrecognized_qr_code));
                    mZXingView.startSpot(); // 开始识别
                }
            });
        } else {
            // An empty decode is ignored and recognition simply restarts.
            mZXingView.startSpot(); // 开始识别
        }
    }

    private void handleQRCode(QRCodeData qrCodeData, QRCodeHandleLisenter lisenter) {
        // Dispatches on the type string from QRCodeHelper; each handler receives the parsed
        // key/value parameters and each branch ends in one listener call.
        if (QRCodeHelper.TYPE_GROUP.equals(qrCodeData.getType())) {
            //群组
            handleQRCodeGroup(qrCodeData.getParameters(), lisenter);
        } else if (QRCodeHelper.TYPE_PRIVATE.equals(qrCodeData.getType())) {
            //个人
            handleQRCodePrivate(qrCodeData.getParameters(), lisenter);
        } else if (QRCodeHelper.TYPE_CODE.equals(qrCodeData.getType())) {
            //安全码
            handleQRCodeSafeCode(qrCodeData.getParameters(), lisenter);
        } else {
            //不可识别的QRCode
            if (lisenter != null) {
                // Unknown types fail straight away, which toasts and resumes scanning.
                lisenter.onFaild();
            }
        }
    }

    /**
     * Fetches the identity key of the user named by from through UserModel and compares it with
     * the code read from the QR. On a match it records the verification and opens the chat. On a
     * mismatch it only toasts, and both outcomes report success, so the scanner closes either way.
     * A fetch error toasts the server message, or a fallback when that is empty, and then reports
     * failure, which adds the unrecognised-code toast.
     */
    private void checkSafeCode(final String code, final String from, final ContactEntity contactEntity, final QRCodeHandleLisenter lisenter) {
        UserModel.getInstance(UserModel.class).getIdentityKey(from, new SafeCodeListener() {
            @Override
            public void onFaild(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    Utils.Toast(errMsg);
                } else {
                    Utils.Toast("获取失败，请稍候尝试");
                }
                if (lisenter != null) {
                    lisenter.onFaild();
                }
            }

            @Override
            public void onSucc(String safeCode) {
                //对比二维码中的安全码和服务器的安全码
                if (safeCode.equals(code)) {
                    //安全码相同
                    Utils.Toast(QRCodeScanActivity.this.getString(R.string.safe_code_ok));
                    // The record is tied to the conversation id derived from the current user's
                    // identifier and from; it is sent with a null callback, so the chat opens
                    // without waiting for its result.
                    VerifyCodeInfo info = new VerifyCodeInfo();
                    info.setVerifyCode(safeCode);
                    info.setVerify(true);
                    info.setIdentifier(from);
                    info.setConversationId(SessionModel.getInstance(SessionModel.class).getConversationId(BmUserCache.getInstance().getBMUser().getIdentifier(), from));
                    UserModel.getInstance(UserModel.class).verifyCode(info, null);
                    toPPMessageActivity(contactEntity);
                    if (lisenter != null) {
                        lisenter.onSuccess();
                    }
                } else {
                    //安全码不同
                    Utils.Toast(QRCodeScanActivity.this.getString(R.string.safe_code_err));
                    // Reporting success here closes the scanner after the mismatch toast instead
                    // of resuming scanning.
                    if (lisenter != null) {
                        lisenter.onSuccess();
                    }
                }
            }
        });
    }

    private void handleQRCodeSafeCode(HashMap<String, String> parameters, QRCodeHandleLisenter lisenter) {
        // All three keys must be present. Checks then run in this order: a code from the current
        // user is rejected, and a code addressed to someone else just opens the sender's profile
        // or chat. A sender without a contact entry gets the profile screen, and only a contact's
        // code addressed to this user is compared with the server.
        if (!parameters.containsKey(QRCodeHelper.QR_FROM) || !parameters.containsKey(QRCodeHelper.QR_TO) || !parameters.containsKey(QRCodeHelper.QR_SCAMMABLE)) {
            //不可识别码，直接失败
            if (lisenter != null) {
                lisenter.onFaild();
            }
        } else {
            String from = parameters.get(QRCodeHelper.QR_FROM);
            String to = parameters.get(QRCodeHelper.QR_TO);
            if (checkIsMy(from, lisenter)) {
                return;
            }

            // Looked up before the recipient check but used only when the code is addressed to
            // this user.
            ContactEntity contactEntity = ContactModel.getInstance(ContactModel.class).getContactEntity(from);
            if (!to.equals(BmUserCache.getInstance().getBMUser().getIdentifier())) {
                //需要校验是否未加的好友标识
                checkIsPriend(from, lisenter);
                return;
            } else if (contactEntity == null || TextUtils.isEmpty(contactEntity.getIdentifier())) {
                //不是好友跳转好友详情页
                ContactInfoActivity.startContactInfoActivity(this, null, from, 2);
                if (lisenter != null) {
                    lisenter.onSuccess();
                }
                return;
            }
            // Reached only when from is another user, to is this user and from has a contact entry
            // with a non-empty identifier.
            checkSafeCode(parameters.get(QRCodeHelper.QR_SCAMMABLE), from, contactEntity, lisenter);
        }
    }

    private boolean checkIsMy(String identifer, QRCodeHandleLisenter lisenter) {
        // Returns true after toasting and reporting success, so the scanner closes; callers must
        // return at once on true, because the listener has already been called.
        if (identifer.equals(BmUserCache.getInstance().getBMUser().getIdentifier())) {
            Utils.Toast(getString(R.string.can_san_my));
            if (lisenter != null) {
                lisenter.onSuccess();
            }
            return true;
        }
        return false;
    }

    //由于handle操作是异步的如果调用方法后继续回调调用方，所以if逻辑是写在方法里方便使用
    private boolean checkIsPriend(String identifer, QRCodeHandleLisenter lisenter) {
        ContactEntity contact = ContactModel.getInstance(ContactModel.class).getContactEntity(identifer);
        // A missing entry, or one with an empty identifier, counts as not a contact.
        if (contact == null || TextUtils.isEmpty(contact.getIdentifier())) {
            //非好友直接跳到非好友资料
            ContactInfoActivity.startContactInfoActivity(this, null, identifer, 2);
        } else {
            //好友跳转到私聊页面
            toPPMessageActivity(contact);
        }

        // Success is reported on both branches, and the method's result is always true.
        if (lisenter != null) {
            lisenter.onSuccess();
        }
        return true;
    }

    private void toPPMessageActivity(ContactEntity contact) {
        // The chat title is built by AppUtil.getNickName from the remark, first name and last
        // name.
        PPMessageActivity.startActivity(this, null, AppUtil.getNickName(contact.getRemark(), contact.getFirstName(), contact.getLastName()), contact.getAvatar(), contact.getIdentifier());
    }

    private void handleQRCodePrivate(HashMap<String, String> parameters, QRCodeHandleLisenter lisenter) {
        // Only QR_IDENTIFIER is needed: a code belonging to the current user ends in checkIsMy,
        // and any other user goes to profile or chat.
        if (parameters.containsKey(QRCodeHelper.QR_IDENTIFIER)) {
            String identifer = parameters.get(QRCodeHelper.QR_IDENTIFIER);
            if (checkIsMy(identifer, lisenter)) {
                return;
            }
            checkIsPriend(identifer, lisenter);
        } else {
            if (lisenter != null) {
                lisenter.onFaild();
            }
        }
    }

    private void handleQRCodeGroup(HashMap<String, String> parameters, final QRCodeHandleLisenter lisenter) {
        // Needs both the conversation id and the inviter id. The group list is loaded from
        // GroupMannager. If the scanned conversation is in it, its chat opens with the member
        // identifiers; otherwise the join screen opens. A null or empty list also leads to the
        // join screen.
        if (parameters.containsKey(QRCodeHelper.QR_CONVERSATIONID) && parameters.containsKey(QRCodeHelper.QR_INVITERID)) {
            final String codeConversationId = parameters.get(QRCodeHelper.QR_CONVERSATIONID);
            final String inviterId = parameters.get(QRCodeHelper.QR_INVITERID);
            GroupMannager.getInstance().getCroupList(1L, new BaseCallback<Conversation.AddressListRsp>() {
                @Override
                public void onSucc(Conversation.AddressListRsp addressListRsp) {
                    List<Conversation.AddressListInfo> listInfos = addressListRsp.getAddressListInfoList();
                    boolean isGroupExit = false;
                    if (listInfos != null && listInfos.size() > 0) {
                        for (Conversation.AddressListInfo info : listInfos) {
                            // The QR's conversation id is matched against each entry's
                            // getConversionId; the first match wins and the loop stops.
                            if (codeConversationId.equals(info.getConversionId())) {
                                isGroupExit = true;
                                List<String> groupUsers = new ArrayList<>();
                                List<Conversation.UserInfo> userInfos = info.getGroupUserInfoList();
                                for (Conversation.UserInfo userInfo : userInfos) {
                                    groupUsers.add(userInfo.getIdentifier());
                                }
                                PPMessageActivity.startActivity(QRCodeScanActivity.this, codeConversationId, info.getName(), groupUsers);
                                break;
                            }
                        }
                    }

                    if (!isGroupExit) {
                        toGroupInfo(codeConversationId, inviterId, lisenter);
                    } else {
                        if (lisenter != null) {
                            lisenter.onSuccess();
                        }
                    }
                }

                @Override
                public void onFaild(String msg) {
                    // A failed request is treated like an unreadable code: toast and resume
                    // scanning.
                    if (lisenter != null) {
                        lisenter.onFaild();
                    }
                }
            });
        } else {
            if (lisenter != null) {
                lisenter.onFaild();
            }
        }
    }

    public void toGroupInfo(String codeConversationId, String invitedIdentifier, QRCodeHandleLisenter lisenter) {
        // Opens the join screen for the conversation and inviting user, then reports success so
        // the scanner closes behind it.
        GroupJoinFromQRActivity.startGroupJoinFromQRActivity(QRCodeScanActivity.this, codeConversationId, invitedIdentifier);
        if (lisenter != null) {
            lisenter.onSuccess();
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Adds a dark-light warning line to the scan box tip when the camera reports darkness and
        // strips it when light returns; the contains checks keep repeated callbacks from stacking
        // the line. Example: a tip of "Align code" gains "\n" plus the warning, and later
        // substring up to the index of that newline restores "Align code".
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n" + getString(R.string.cameraerror1);
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only logs the error: the user sees no message and the activity stays open.
        Log.e(TAG, "打开相机出错");
    }

    /**
     * Result sink for handleQRCode and its helpers; here onSuccess closes the scanner, and onFaild
     * toasts and resumes spotting.
     */
    public interface QRCodeHandleLisenter {
        void onSuccess();

        void onFaild();
    }

}
