/*
 * Loads contact applications into the list adapter when the view is created and sends agree or
 * refuse decisions for a row. On a successful agree, apply marks the matching row AGREED in place
 * through upDateApply and posts CHAT_NEW_EVENT. Both agree and refuse successes dismiss the dialog
 * and call updateContactApply with REDUCE. A failure shows a toast and finishes the activity.
 */
package com.im.bm.ui.contact;

import com.bm.common.proto.Contact;
import com.bm.common.proto.Conversation;
import com.common.util.event.DataSynEvent;
import com.common.util.event.EventBusUtils;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.NavigationListActivityPresenter;
import com.im.bm.crypt.db.LocalSignalProtocolStore;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.ApplyHandleType;
import com.im.bm.network.BaseCallback;
import com.im.bm.utils.EventKey;
import com.im.bm.utils.Reflect;

public class ApplyContacListActivityPresenter extends NavigationListActivityPresenter<ApplyContacListActivity, Contact.ContactApplyInfo> {
    private static final String TAG = "ApplyContacListActivityPresenter";
    private LocalSignalProtocolStore MY_STORE;

    @Override
    protected void onCreateView(ApplyContacListActivity view) {
        super.onCreateView(view);
        getContacts();
    }

    public void getContacts() {
        UserModel.getInstance(UserModel.class)
                .applyContactList(1L, new BaseCallback<Contact.ContactApplyListRsp>() {
                    @Override
                    public void onSucc(Contact.ContactApplyListRsp result) {
                        // Rows are added in response order. A failed request leaves the list
                        // unchanged and shows nothing.
                        getAdapter().addAll(result.getListList());
                    }

                    @Override
                    public void onFaild(String msg) {

                    }
                });
    }

    /**
     * For REFUSE, the row's status is not changed here, so its view keeps its current state.
     */
    public void apply(Contact.ContactApplyInfo rsp, Contact.ContactApplyOperateType type) {
        getView().getExpansion().showProgressDialog("");
        UserModel.getInstance(UserModel.class)
                .agreeForContact(rsp.getIdentifier(), type, new BaseCallback<Contact.ContactApplyOperateRsp>() {
                    @Override
                    public void onSucc(Contact.ContactApplyOperateRsp result) {
                        if (type == Contact.ContactApplyOperateType.AGREE) {
                            Utils.Toast("已发送添加消息");
                            upDateApply(result);
                            EventBusUtils.post(new DataSynEvent(EventKey.CHAT_NEW_EVENT));
                        }
                        getView().getExpansion().dismissProgressDialog();
                        // Runs after both agree and refuse succeed.
                        BmUserCache.getInstance().updateContactApply(ApplyHandleType.REDUCE);
                    }

                    @Override
                    public void onFaild(String msg) {
                        Utils.Toast(msg);
                        getView().getExpansion().dismissProgressDialog();
                        // Any failure closes the whole screen, not just the dialog.
                        getView().finish();
                    }
                });
    }

    /**
     * Linear scan that returns the first row whose identifier equals the given one, or -1 if none
     * does.
     */
    private int getPosition(String identifier) {
        for (int i = 0; i < getAdapter().getCount(); i++) {
            Contact.ContactApplyInfo info = (Contact.ContactApplyInfo) getAdapter().getItem(i);
            if (info.getIdentifier().equals(identifier)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first participant whose identifier differs from the cached user's. For example,
     * participants [self, A] give A. With one or no participants, or all matching the user, it
     * returns "".
     */
    public String getFriendIdentifier(Contact.ContactApplyOperateRsp contact) {
        if (contact.getConversationInfo().getUserInfoCount() > 1) {
            for (Conversation.UserInfo info : contact.getConversationInfo().getUserInfoList()) {
                if (!info.getIdentifier().equals(BmUserCache.getInstance().getBMUser().getIdentifier())) {
                    return info.getIdentifier();
                }
            }
        }
        return "";
    }

    public void upDateApply(Contact.ContactApplyOperateRsp contact) {
        if (contact.getConversationInfo() != null) {
            if (contact.getConversationInfo().getType() == Conversation.ChatType.CHAT_TYPE_PRIVATE) {
                // An empty identifier finds no row unless some row's identifier is itself empty;
                // with no match, nothing is updated.
                int position = getPosition(getFriendIdentifier(contact));
                if (position != -1) {
                    Contact.ContactApplyInfo info = (Contact.ContactApplyInfo) getAdapter().getItem(position);
                    // the protobuf message is immutable, so the status field is written reflectively
                    Reflect reflect = Reflect.on(info);
                    // Sets the adapter's own object in place, so notifyItemChanged rebinds the row
                    // and the holder takes its AGREED branch.
                    reflect.set("status_", Contact.ContactApplyStatus.AGREED.getNumber());
                    getAdapter().notifyItemChanged(position);
                }
            } else if (contact.getConversationInfo().getType() == Conversation.ChatType.CHAT_TYPE_GROUP) {

            } else if (contact.getConversationInfo().getType() == Conversation.ChatType.CHAT_TYPE_NOT_USE) {

            } else if (contact.getConversationInfo().getType() == Conversation.ChatType.UNRECOGNIZED) {

            }
        }
    }
}
