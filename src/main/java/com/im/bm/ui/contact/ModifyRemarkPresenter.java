/*
 * Saves a contact remark on the server through UserModel and, on success, spreads the new remark
 * through local models and UI observers. A progress dialog shows while setRemark runs. On success
 * the stored contact remark is updated, and once that emits, contact pages are notified, group
 * member remarks and conversation names are updated, and each affected conversation is notified.
 * On failure a toast is shown.
 */
package com.im.bm.ui.contact;

import android.text.TextUtils;

import com.bm.common.proto.Contact;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.model.ContactModel;
import com.im.bm.model.GroupModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.network.BaseCallback;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ModifyRemarkPresenter extends BasePresenter<ModifyRemarkActivity> {


    private static final String TAG = "ModifyRemarkPresenter";

    public void setRemarks(String identifier, String remark) {
        getView().getExpansion().showProgressDialog(null);

        // Both callbacks dismiss the progress dialog opened above, so it stays up only while the
        // request is pending.
        UserModel.getInstance(UserModel.class).setRemark(identifier, remark, new BaseCallback<Contact.SetRemarkRsp>() {
            @Override
            public void onSucc(Contact.SetRemarkRsp rsp) {
                getView().getExpansion().dismissProgressDialog();
                // The group and conversation updates start only inside this Consumer, after the
                // local contact remark update has emitted.
                ContactModel.getInstance(ContactModel.class).updateContactRemark(identifier, remark).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                        //通知所有联系人页面更新
                        BMUIHelper.getInstance().notifyContactUpdate(identifier);
                        /**
                         * 同步所有群的
                         */
                        GroupModel.getInstance(GroupModel.class).updateGroupMemberRemark(remark, identifier).subscribe(new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> strings) throws Exception {
                                // Each returned string is a conversation id whose group member
                                // data changed; an empty list sends no notifications.
                                if (strings.size() > 0) {
                                    //遍历通知群组的更新
                                    for (String conversationId : strings) {
                                        //通知会话详情页面更新
                                        BMUIHelper.getInstance().getConversationObservable().notifyConversationGroupMemberUpdate(conversationId);
                                    }
                                }
                            }
                        });

                        /**
                         * 通知会话页面更新
                         */
                        SessionModel.getInstance(SessionModel.class).updateConversationName(identifier, remark).subscribe(new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> strings) throws Exception {
                                // These ids are the conversations whose displayed name changed,
                                // and each one gets a data update notification.
                                if (strings.size() > 0) {
                                    for (String conversationId : strings) {
                                        //通知会话详情页面更新
                                        BMUIHelper.getInstance().getConversationObservable().notifyConversationDataUpdate(conversationId);
                                    }
                                }
                            }
                        });
                    }
                });
                // finish() runs right after subscribing and does not wait for the chained updates'
                // callbacks.
                getView().finish();
            }

            @Override
            public void onFaild(String msg) {
                getView().getExpansion().dismissProgressDialog();
                // A blank server message falls back to a fixed retry message.
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                } else {
                    Utils.Toast("修改失败，请稍候尝试");
                }
            }
        });
    }
}
