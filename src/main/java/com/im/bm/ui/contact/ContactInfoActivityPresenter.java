/*
 * Handles the contact info screen's network requests and writes each result back into the activity
 * through getView(). Every method starts an asynchronous model call with a BaseCallback. On
 * success it updates the view, and often broadcasts the change through BMUIHelper. On failure it
 * either shows a toast or flips a switch back to the opposite of the requested value.
 * getContactInfo renders cached data first, then renders the server copy when it arrives.
 */
package com.im.bm.ui.contact;

import android.text.TextUtils;

import com.bm.common.proto.Common;
import com.bm.common.proto.Contact;
import com.bm.common.proto.Conversation;
import com.bm.common.proto.User;
import com.common.util.ActivityUtil;
import com.common.util.DateUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.ChatModel;
import com.im.bm.model.ContactModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.MainActivity;

import io.reactivex.functions.Consumer;

public class ContactInfoActivityPresenter extends BasePresenter<ContactInfoActivity> {
    private static final String TAG = "ContactInfoActivityPresenter";

    /**
     * The result is shown in one of three ways: an empty string when the contact hides their
     * status, the "on line" text when they are online, and otherwise the formatted last-online
     * time. A failure leaves the text unchanged.
     */
    public  void getContactOnline(String identifier){
        UserModel.getInstance(UserModel.class).getUserOnlineStatus(identifier, new BaseCallback<User.GetUserOnlineStatusRsp>() {
            @Override
            public void onSucc(User.GetUserOnlineStatusRsp rsp) {
                if (rsp.getShow()) {
                    if (rsp.getIsOnline()) {
                        getView().tvLastTime.setText(getView().getString(R.string.on_line));
                    } else {
                        getView().tvLastTime.setText(DateUtil.showOnlineTime(rsp.getLastOnlineTime(), true));
                    }
                } else {
                    getView().tvLastTime.setText("");
                }
            }

            @Override
            public void onFaild(String msg) {

            }
        });
    }
    public void getContactInfo(String identifier) {
        // When a cached contact with a non-empty BmId exists, the dialog is dismissed and the
        // cached copy is rendered at once. The server request is sent in every case, so the view
        // can render twice.
        getView().getExpansion().showProgressDialog(null);

        ContactEntity info = ContactModel.getInstance(ContactModel.class).getContactWithDel(identifier);
        if (info != null && !TextUtils.isEmpty(info.getBmId())){
            getView().getExpansion().dismissProgressDialog();
            // The burn-after-read value is looked up by the logged-in user and the contact and
            // attached to the entity, because init reads it from there.
            int burnAfterRead = SessionModel.getInstance(SessionModel.class).getBurnAfterRead(BmUserCache.getInstance().getBMUser().getIdentifier(), identifier);
            info.setBurnAfterRead(burnAfterRead);
            getView().setDataContactEntity(info);
        }
        UserModel.getInstance(UserModel.class).getContactInfo(identifier, new BaseCallback<ContactEntity>() {
            @Override
            public void onSucc(ContactEntity rsp) {
                getView().getExpansion().dismissProgressDialog();

                int burnAfterRead = SessionModel.getInstance(SessionModel.class).getBurnAfterRead(BmUserCache.getInstance().getBMUser().getIdentifier(), identifier);
                rsp.setBurnAfterRead(burnAfterRead);
                getView().setDataContactEntity(rsp);

            }

            @Override
            public void onFaild(String msg) {
                getView().getExpansion().dismissProgressDialog();
                if (!TextUtils.isEmpty(msg)){
                    Utils.Toast(msg);
                }
                // The screen closes only when there was no usable cached contact to show.
                // Otherwise the cached data stays on screen after the toast.
                if (info == null || TextUtils.isEmpty(info.getBmId())){
                    getView().finish();
                }


            }
        });
    }

    /**
     * Only shows and hides the progress dialog; neither callback changes the view's data.
     */
    public void setRemarks(String identifier, String remarkName) {
        getView().getExpansion().showProgressDialog(null);

        UserModel.getInstance(UserModel.class).setRemark(identifier, remarkName, new BaseCallback<Contact.SetRemarkRsp>() {
            @Override
            public void onSucc(Contact.SetRemarkRsp rsp) {
                getView().getExpansion().dismissProgressDialog();
            }

            @Override
            public void onFaild(String msg) {
                getView().getExpansion().dismissProgressDialog();

            }
        });

    }

    public void deleteContact(final String identifier) {
        // On success, contact and conversation removal are broadcast, the main screen is opened
        // with clear-top, and this screen is closed. On failure, a fallback message is shown when
        // the server sends none.
        UserModel.getInstance(UserModel.class).deleteContact(identifier, new BaseCallback<Contact.ContactDeleteReq>() {
            @Override
            public void onSucc(Contact.ContactDeleteReq rsp) {
                Utils.Toast("删除好友成功");
                BMUIHelper.getInstance().notifyContactRemove(identifier);
                BMUIHelper.getInstance().notifyConversationRemove(identifier, BmUserCache.getInstance().getBMUser().getIdentifier(), SessionModel.SESSION_STATUS_DELETE);
                ActivityUtil.nextWithClearTop(getView(), MainActivity.class, null);
                getView().finish();
            }

            @Override
            public void onFaild(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                } else {
                    Utils.Toast("删除好友失败，请稍候尝试");
                }}
        });
    }

    public void addToBlackList(String identifier, boolean setBlack) {
        UserModel.getInstance(UserModel.class).addToBlackListReq(identifier, setBlack, new BaseCallback<Contact.AddToBlackListRsp>() {
            @Override
            public void onSucc(Contact.AddToBlackListRsp rsp) {

                // The view is refreshed and listeners are notified only after the local contact
                // record has been updated.
                ContactModel.getInstance(ContactModel.class).updateContactBlackList(identifier, setBlack).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        getView().addToBlackListForRefresh(setBlack);
                        BMUIHelper.getInstance().notifyContactUpdate(identifier);
                    }
                });
            }

            @Override
            public void onFaild(String msg) {
                Utils.Toast(msg);
                // Restores the switch to the opposite of the requested value without firing its
                // listener.
                getView().addToBlackListForRefresh(!setBlack);

            }
        });
    }

    public void addToNoDisturb(String conversationId, boolean setNoDisturb) {
        // With an empty conversation id, no request is sent.
        if (!TextUtils.isEmpty(conversationId)) {

            ChatModel.getInstance(ChatModel.class).addToNoDisturb(conversationId, setNoDisturb, new BaseCallback<Conversation.SetNoDisturbRsp>() {
                @Override
                public void onSucc(Conversation.SetNoDisturbRsp rsp) {
                    //更新UI
                    getView().addToNoDisturbForRefresh(setNoDisturb);
                    BMUIHelper.getInstance().notifyNoDisturbChange(conversationId, setNoDisturb);
                }

                @Override
                public void onFaild(String msg) {
                    // On failure the switch is set to the opposite of the requested value.
                    getView().addToNoDisturbForRefresh(!setNoDisturb);
                }
            });
        }
    }

    /**
     * The activity passes the contact identifier as the first argument. Success closes the screen.
     */
    public void addContact(String pubKey, int fromType) {
        getView().getExpansion().showProgressDialog("");
        UserModel.getInstance(UserModel.class).addContact(pubKey, fromType, new BaseCallback<Common.Rsp>() {
            @Override
            public void onSucc(Common.Rsp rsp) {
                Utils.Toast("添加成功");
                getView().getExpansion().dismissProgressDialog();
                getView().finish();
            }

            @Override
            public void onFaild(String msg) {
                getView().getExpansion().dismissProgressDialog();
                Utils.Toast(msg);
            }
        });
    }

    public void setEncrypted(boolean isEncrypted,String conversationId){
        ChatModel.getInstance(ChatModel.class).setEncrypted(isEncrypted, conversationId, new BaseCallback<Conversation.SetEncryptedRsp>() {
            @Override
            public void onSucc(Conversation.SetEncryptedRsp rsp) {
                //通知会话界面更新UI
                BMUIHelper.getInstance().notifyEncryptedChange(conversationId, isEncrypted);
                //更新设置界面UI
                getView().setEncryptedForUI(isEncrypted);
            }

            @Override
            public void onFaild(String msg) {
                getView().setEncryptedForUI(!isEncrypted);
            }
        });
    }
}
