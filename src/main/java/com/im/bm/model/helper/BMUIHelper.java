/*
 * Turns data changes into UI notifications. Most notify methods first write the change through
 * SessionModel, MessageModel, GroupModel, ContactModel or VerifyCodeModel, subscribe to the stream
 * that write returns, and only inside the success consumer fire the matching observable. A few
 * methods notify straight away without any write: notifyConversationDateUpdate,
 * notifyContactUpdate, notifyContactRelationUpdate and notifyUserStatusChange. Observables are
 * fetched from ObservableManager by class on every call instead of being kept in fields, so the
 * helper itself holds no state besides its singleton and log tag.
 */
package com.im.bm.model.helper;

import android.text.TextUtils;

import com.bm.common.proto.Contact;
import com.bm.common.proto.Conversation;
import com.common.util.log.LogUtil;
import com.im.bm.R;
import com.im.bm.app.App;
import com.im.bm.db.BmUserCache;
import com.im.bm.handle.MessageHandler;
import com.im.bm.model.ContactModel;
import com.im.bm.model.GroupModel;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.VerifyCodeModel;
import com.im.bm.model.entity.AllRecallInfo;
import com.im.bm.model.entity.BurnReadInfo;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.ContactChangeMsg;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.entity.UserStatus;
import com.im.bm.model.entity.VerifyCodeInfo;
import com.im.bm.model.observe.AllRecallservable;
import com.im.bm.model.observe.ApplyContactObservable;
import com.im.bm.model.observe.BurnReadservable;
import com.im.bm.model.observe.ContactObservable;
import com.im.bm.model.observe.ConversationObservable;
import com.im.bm.model.observe.MsgDelObservable;
import com.im.bm.model.observe.MsgObservable;
import com.im.bm.model.observe.ObservableManager;
import com.im.bm.model.observe.UserObservable;
import com.im.bm.model.observe.UserSettingsObservable;
import com.im.bm.model.observe.VerifyObservable;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MessageBuilder;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.UUID;

/**
 * 更新ui
 */
public class BMUIHelper {

    /**
     * Lazily created single instance handed out by getInstance; the private constructor keeps
     * other code from creating more.
     */
    static BMUIHelper instance;

    private String TAG = "BMUIHelper";

    private BMUIHelper() {

    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both passed the first check from each creating an
     * instance.
     */
    public static BMUIHelper getInstance() {
        if (instance == null) {
            synchronized (BMUIHelper.class) {
                if (instance == null)
                    instance = new BMUIHelper();
            }
        }
        return instance;
    }

    /**
     * Each observable getter asks ObservableManager for the instance keyed by that observable's
     * class; nothing is cached here.
     */
    public VerifyObservable getVerifyObservable() {
        return ObservableManager.getObservable(VerifyObservable.class);
    }

    public MsgObservable getMsgObservable() {
        return ObservableManager.getObservable(MsgObservable.class);
    }

    public UserObservable getUserObservable() {
        return ObservableManager.getObservable(UserObservable.class);
    }

    public ConversationObservable getConversationObservable() {
        return ObservableManager.getObservable(ConversationObservable.class);
    }

    public ContactObservable getContactObservable() {
        return ObservableManager.getObservable(ContactObservable.class);
    }

    public UserSettingsObservable getUserSettingsObservable() {
        return ObservableManager.getObservable(UserSettingsObservable.class);
    }

    /***
     * 得到全部撤回
     */

    public AllRecallservable getAllRecallservable() {
        return ObservableManager.getObservable(AllRecallservable.class);
    }

    /***
     * 得到消息删除
     */
    public MsgDelObservable getMsgDelObservable() {
        return ObservableManager.getObservable(MsgDelObservable.class);
    }

    /***
     * 得到阅后即焚
     */
    public BurnReadservable getBurnReadservable() {
        return ObservableManager.getObservable(BurnReadservable.class);
    }

    /**
     * Only forwards to the burn-after-read observable; the database write is done by
     * notifyBurnReadToObserver, which calls this once its write succeeds.
     */
    public void notifyBurnRead(BurnReadInfo burnReadInfo) {
        getBurnReadservable().notifyAllRecallToObserver(burnReadInfo);
    }


    /**
     * Fires the conversation data-update notice with no database write; several write methods
     * below use it as their final step.
     */
    public void notifyConversationDateUpdate(final String conversationId) {
        getConversationObservable().notifyConversationDataUpdate(conversationId);
    }

    /**
     * Pure notification; notifySaveToContact calls it after persisting the flag.
     */
    public void notifyConversationGroupSaveToLocal(final String conversationId, final boolean isSaveToLocal) {
        getConversationObservable().notifyConversationGroupSaveToLocal(conversationId, isSaveToLocal);
    }


    /***
     * 更新最后一条消息
     *
     * @param message
     */

    public void notifyUpdateConversationForLastMessage(final IMMessage message) {
        //更新最后一条消息到数据库
        LogUtil.i(TAG, "notifyUpdateConversationForLastMessage : ");
        // The refresh fires on any Boolean result here, whereas updateConversationForDrafte
        // refreshes only on true.
        SessionModel.getInstance(SessionModel.class).updateConversationForLastMessage(message).
                subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        notifyConversationDateUpdate(message.getConversationId());
                    }
                });
    }

    public void updateConversationForDrafte(final String conversionId, final String msg) {
        //更新草稿到数据库
        LogUtil.i(TAG, "updateConversationForDrafte : ");
        SessionModel.getInstance(SessionModel.class).updateConversationForDrafte(conversionId, msg)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A false result from the draft write leaves the conversation list
                        // untouched.
                        if (aBoolean) {
                            notifyConversationDateUpdate(conversionId);
                        }
                    }
                });
    }

    /**
     * 清除该会话未读消息计数
     *
     * @param conversionId 会话id
     */
    public void notifyResetUnreadCount(final String conversionId) {
        // The unread-count notice is sent only after the stored count has been reset, so observers
        // that reread the conversation see the cleared value.
        SessionModel.getInstance(SessionModel.class).resetUnreadCount(conversionId).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                getConversationObservable().notifyConversationUnreadCount(conversionId);
            }
        });
    }

    /**
     * 清除删除  群聊/好友提示
     *
     * @param conversionId
     */
    public void notifyDeleteConversion(final String conversionId, final int status) {
        // The conversation row is deleted with the given status first. Its messages are then
        // deleted in a subscription with no consumer, so that outcome is not observed, and the
        // removal notice follows without depending on it.
        SessionModel.getInstance(SessionModel.class)
                .deleteConversion(conversionId, status)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        MessageModel.getInstance(MessageModel.class)
                                .deleteMessagesByConversionId(conversionId)
                                .subscribe();
                        getConversationObservable().notifyConversationRemove(conversionId);
                    }
                });
    }


    /**
     * 彻底清除  群聊/好友提示
     *
     * @param conversionId
     */
    public void notifyRealDeleteConversion(final String conversionId) {
        // Same sequence as notifyDeleteConversion, except the conversation is removed through
        // deleteRealConversion and no status is passed.
        SessionModel.getInstance(SessionModel.class).deleteRealConversion(conversionId)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        MessageModel.getInstance(MessageModel.class)
                                .deleteMessagesByConversionId(conversionId)
                                .subscribe();
                        getConversationObservable().notifyConversationRemove(conversionId);
                    }
                });
    }

    /***
     * 增加或更新会话/通讯录
     *
     * @param chatInfo
     */
    public void notifyAddConversion(final ChatInfo chatInfo) {
        // Upserts the conversation and then sends an update notice for chatInfo's conversion id.
        LogUtil.i(TAG, "notifyAddConversion : ");
        // Forces the status to normal on the caller's own ChatInfo before the write. A
        // conversation stored earlier with another status therefore comes back as normal.
        chatInfo.setStatus(SessionModel.SESSION_STATUS_NORMAL);
        SessionModel.getInstance(SessionModel.class).addOrUpdateConversion(chatInfo)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        getConversationObservable().notifyConversationUpdate(chatInfo.getConversionId());
                    }
                });
    }

    /***
     * 群删除成员
     *
     * @param convsersationId
     * @param userInfos
     */
    public void notifyGroupMembersDelete(final String convsersationId, final List<GroupMember> userInfos) {
        // Removing several members and a single member quitting (notifyQuitGroup) both end with
        // the same member-remove notice.
        GroupModel.getInstance(GroupModel.class)
                .deleteGroupMembers(convsersationId, userInfos).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                getConversationObservable().notifyConversationGroupMemberRemove(convsersationId);
            }
        });

    }

    /***
     * 群添加成员
     *
     * @param convsersationId
     * @param userInfos
     */
    public void notifyGroupMembersAdd(final String convsersationId, final List<GroupMember> userInfos) {
        // Adding members reuses the member-update notice; there is no separate add notice.
        GroupModel.getInstance(GroupModel.class)
                .addGroupMembers(convsersationId, userInfos).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                getConversationObservable().notifyConversationGroupMemberUpdate(convsersationId);
            }
        });

    }

    /***
     * 删除成员
     *
     * @param convsersationId
     * @param identifer
     */
    public void notifyQuitGroup(final String convsersationId, final String identifer) {
        // Deletes one member by identifier, then sends the same notice as
        // notifyGroupMembersDelete.
        GroupModel.getInstance(GroupModel.class)
                .deleteGroupMember(convsersationId, identifer).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                getConversationObservable().notifyConversationGroupMemberRemove(convsersationId);
            }
        });
    }

    /**
     * 删除联系人
     *
     * @param identifer 唯一标示
     */
    public void notifyContactRemove(final String identifer) {
        // Observers hear of the removal only after the contact row is deleted.
        ContactModel.getInstance(ContactModel.class).deleteContact(identifer).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                getContactObservable().notifyContactRemove(identifer);
            }
        });
    }

    /***
     * 刷新当前好友
     *
     * @param identifer
     */

    public void notifyContactUpdate(final String identifer) {
        // Pure notification; notifyBlackListChange and notifyContactChangeToObserver end with it.
        getContactObservable().notifyContactUpdate(identifer);
    }

    //根据好友或群或阅后即焚 删除数据
    public void notifyConversationRemove(final String fId, final String mId, final int status) {
        // deleteConversation resolves which conversation fId, mId and status refer to, and emits
        // its id as a String.
        SessionModel.getInstance(SessionModel.class).deleteConversation(fId, mId, status)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A null or empty id means no conversation was resolved, so both the
                        // message purge and the removal notice are skipped.
                        if (!TextUtils.isEmpty(s)) {
                            MessageModel.getInstance(MessageModel.class)
                                    .deleteMessagesByConversionId(s).subscribe();
                            getConversationObservable().notifyConversationRemove(s);
                        }
                    }
                });
    }

    /**
     * 刷新联系人关系类型
     *
     * @param identifer 唯一标示
     */
    public void notifyContactRelationUpdate(final String identifer) {
        // Notification only; no relation data is written here.
        getContactObservable().notifyContactRelationUpdate(identifer);
    }

    /***
     * 更新群的消息或名字或头像到数据库
     *
     * @param conversationId
     * @param notice
     * @param groupName
     * @param avatar
     */
    public void notifyGroupUpdate(final String conversationId,
                                  final String notice, final String groupName, final String avatar) {
        // Writes notice, name and avatar in one call. The notice then carries all four values, so
        // observers can apply them without rereading storage.
        SessionModel.getInstance(SessionModel.class).
                updateSesstionGroup(conversationId, notice, groupName, avatar)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        getConversationObservable().notifyConversationGroupUpdate(conversationId, notice, groupName, avatar);
                    }
                });
    }

    /***
     * 更新置顶
     *
     * @param conversionId
     * @param isTop
     */
    public void notifyTopConversion(final String conversionId, final boolean isTop) {
        // The pin flag is passed through to observers unchanged once it is stored.
        SessionModel.getInstance(SessionModel.class).
                updateConversationTop(conversionId, isTop).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                getConversationObservable().notifyConverationTopUpdate(conversionId, isTop);
            }
        });
    }

    /***
     * 服务器更新会话
     *
     * @param info
     */
    public void notifConversionUpDate(final Conversation.Info info) {
        // Merges a server-sent conversation into local storage. The stored ChatInfo is read, the
        // server Info is copied onto it, and the result is upserted before the update notice.
        // Unlike notifyAddConversion, this path does not set the status itself.
        SessionModel.getInstance(SessionModel.class)
                .getConversation(info.getConversionId()).subscribe(new Consumer<ChatInfo>() {
            @Override
            public void accept(ChatInfo chatInfo) throws Exception {
                // When nothing is stored for the id, a blank ChatInfo is filled from the server
                // Info, so an unknown conversation is inserted rather than skipped.
                final ChatInfo target = chatInfo != null ? chatInfo : new ChatInfo();
                ChatInfo.toSetChatInfoChatInfo(target, info);
                SessionModel.getInstance(SessionModel.class).addOrUpdateConversion(target)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // The notice uses the id from the server Info, not from the merged
                                // ChatInfo.
                                getConversationObservable().notifyConversationUpdate(info.getConversionId());
                            }
                        });
            }
        });
    }

    /***
     * 自己的资料更改
     *
     * @param detailRsp
     */
    public void notifContactChange(Contact.GetDetailRsp detailRsp) {
        // The write emits the updated ContactEntity, and observers receive that entity rather than
        // just an identifier.
        ContactModel.getInstance(ContactModel.class).updateContact(detailRsp).subscribe(new Consumer<ContactEntity>() {
            @Override
            public void accept(ContactEntity contactEntity) throws Exception {
                getContactObservable().notifContactChange(contactEntity);
            }
        });
    }

    /***
     * 联系人黑名单更改
     *
     * @param identifier
     * @param setBlackList
     */
    public void notifyBlackListChange(final String identifier, final boolean setBlackList) {
        // A blacklist change sends no dedicated notice; it reuses the generic contact update for
        // the identifier.
        ContactModel.getInstance(ContactModel.class).updateContactBlackList(identifier, setBlackList)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        notifyContactUpdate(identifier);
                    }
                });
    }

    /***
     * 设置免打扰
     *
     * @param conversionId
     * @param setNoDisturb
     */
    public void notifyNoDisturbChange(final String conversionId, final boolean setNoDisturb) {
        LogUtil.i(TAG, "notifyNoDisturbChange : ");
        // Like the draft and last-message paths, a no-disturb change is announced through the
        // generic conversation data-update notice.
        SessionModel.getInstance(SessionModel.class).updateConversationForNoDisturb(conversionId, setNoDisturb)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        notifyConversationDateUpdate(conversionId);
                    }
                });
    }

    /***
     * 群加密更改
     *
     * @param conversionId
     * @param isEncrypted
     */
    public void notifyEncryptedChange(final String conversionId, final boolean isEncrypted) {
        LogUtil.i(TAG, "notifyEncryptedChange : ");
        // The encryption flag goes to observers with its own notice, carrying the new value.
        SessionModel.getInstance(SessionModel.class).updateConversationForEncrypted(conversionId, isEncrypted)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        getConversationObservable().notifyConverationEncryptedChange(conversionId, isEncrypted);
                    }
                });
    }

    /***
     * 撤回某条消息
     *
     * @param messId         消息id
     * @param conversationId 会话id
     */
    public void notifyWithDrawing(String messId, String conversationId) {
        // Synchronous lookup. An unknown message id returns here, so no tip is stored and neither
        // the message nor the conversation observers are notified.
        IMMessage imMessage = MessageModel.getInstance(MessageModel.class).getMessageById(messId);
        if (imMessage == null)
            return;
        String tips;
        // The tip text depends on direction. For an outgoing message it is the fixed own-withdraw
        // string. Otherwise it is the sender's name followed by the withdraw string, so a message
        // from sender N reads as N plus that text.
        if (imMessage.getMsgDirect() == MsgDirect.Out) {
            tips = App.getContext().getString(R.string.tips_my_withdraw_msg);
        } else {
            tips = imMessage.getName() + App.getContext().getString(R.string.tips_withdraw_msg);
        }
        // The recalled message is rewritten in place to the tip text and marked withdrawing, then
        // persisted. Observers later receive this same modified object.
        imMessage.setContent(tips);
        imMessage.setMsgStatus(MsgStatus.withdrawing);

        MessageModel.getInstance(MessageModel.class)
                .updateMessageStatus(imMessage).subscribe();

        // A separate tips message is also stored. It gets a fresh random UUID so it does not
        // collide with the recalled message's id, and it copies that message's sequence and
        // conversation id.
        IMMessage message = MessageBuilder.createTipsMessage(tips);
        message.setConversationType(ConversationType.DEF);
        message.setSequence(imMessage.getSequence());
        message.setMessageId(UUID.randomUUID().toString());
        message.setConversationId(imMessage.getConversationId());

        MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(message).subscribe();

        // The conversation refresh uses the conversationId argument, not the id stored on the
        // recalled message.
        getMsgObservable().notifyMsgStatusToObserver(imMessage);
        getConversationObservable().notifyConversationDataUpdate(conversationId);
    }

    /***
     * 刷新用户(服务器推送状态)
     *
     * @param status
     */
    public void notifyUserStatusChange(UserStatus status) {
        getUserObservable().notifyUserStatusChange(status);
    }

    /***
     * 邀请反馈更新
     *
     * @param verifyMsg
     */
    public void notifyVerifyMessageToObserver(final VerifyCodeInfo verifyMsg, boolean isAddTips) {
        // The tip starts as the not-verified string and is swapped for the verified string when
        // isVerify() is true. The tip is written locally only when isAddTips is set.
        String str = App.getContext().getString(R.string.verify_tps_no);
        if (verifyMsg.isVerify()) {
            str = App.getContext().getString(R.string.verify_tps);
        }
        if (isAddTips)
            MessageHandler.addMsgTipsToLocal(verifyMsg.getConversationId(), str);

        // Observers are notified only after the verify record has been written.
        VerifyCodeModel.getInstance(VerifyCodeModel.class)
                .updateVerifyCodeInfo(verifyMsg).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aLong) throws Exception {
                getVerifyObservable().notifyVerifyMessageToObserver(verifyMsg);
            }
        });
    }

    /**
     * 申请加好友更新
     */
    public ApplyContactObservable getApplyContactObservable() {
        return ObservableManager.getObservable(ApplyContactObservable.class);
    }

    /***
     * 保存到通讯录
     *
     * @param conversionId
     * @param isSaveToContact
     */
    public void notifySaveToContact(final String conversionId, final boolean isSaveToContact) {
        LogUtil.i(TAG, "notifySaveToContact : ");
        // Persists the save-to-contact flag, then reuses the save-to-local conversation notice
        // with the same flag.
        SessionModel.getInstance(SessionModel.class)
                .updateConversationSaveToContact(conversionId, isSaveToContact)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        notifyConversationGroupSaveToLocal(conversionId, isSaveToContact);
                    }
                });
    }

    /**
     * 全部撤回
     *
     * @param info
     */
    public void notifyAllRecallToObserver(final AllRecallInfo info) {

        // Both the identifier and the conversation id must be non-empty; otherwise nothing is
        // written and no observer is called.
        if (!TextUtils.isEmpty(info.getIdentifier()) && !TextUtils.isEmpty(info.getConversationId())) {
            //如果待撤回消息是我发送，则消息全部删除，
            if (info.getIdentifier().equals(BmUserCache.getInstance().getBMUser().getIdentifier())) {
                // When the recall comes from the logged-in user, every message in the conversation
                // is deleted. The all-recall observers fire after that deletion.
                MessageModel.getInstance(MessageModel.class)
                        .deleteMessagesByConversionId(info.getConversationId()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        getAllRecallservable().notifyAllRecallToObserver(info);
                    }
                });
            } else {
                // For any other identifier, withdrawAllMessagesByConversionId runs instead of
                // deletion. The same all-recall notice follows.
                MessageModel.getInstance(MessageModel.class)
                        .withdrawAllMessagesByConversionId(info.getConversationId())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                getAllRecallservable().notifyAllRecallToObserver(info);
                            }
                        });
            }
        }
    }

    /***
     * 删除消息并更新主界面
     *
     * @param imMessage
     */

    public void delMsgAndNotify(final IMMessage imMessage) {
        // The delete notice is sent only after the message is removed from storage, and observers
        // receive the caller's IMMessage object.
        MessageModel.getInstance(MessageModel.class).deleteMessage(imMessage).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                getInstance().getMsgDelObservable().notifyDelMessageToObserver(imMessage);
            }
        });

    }

    /**
     * 阅后即焚
     *
     * @param burnReadInfo
     */
    public void notifyBurnReadToObserver(final BurnReadInfo burnReadInfo) {
        // An empty conversation id skips both the stored burn-after-read flag and the notice.
        if (!TextUtils.isEmpty(burnReadInfo.getConversationId()))
            SessionModel.getInstance(SessionModel.class).
                    updateConversationForBurnAfterRead(burnReadInfo.getConversationId(), burnReadInfo.getBurnAfterRead())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            notifyBurnRead(burnReadInfo);
                        }
                    });
    }

    /***
     * 资料更新成功
     *
     * @param contactChangeMsg
     */
    public void notifyContactChangeToObserver(final ContactChangeMsg contactChangeMsg) {
        // Needs a non-empty identifier. Contact and group-member records are then updated
        // independently, and only the contact path sends a notice.
        if (!TextUtils.isEmpty(contactChangeMsg.getIdentifier())) {
            ContactModel.getInstance(ContactModel.class).updateContact(contactChangeMsg).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    getInstance().notifyContactUpdate(contactChangeMsg.getIdentifier());
                }
            });

            // The group-member update has no consumer, so group observers are not told about it.
            GroupModel.getInstance(GroupModel.class)
                    .updateGroupMember(contactChangeMsg)
                    .subscribe();
        }
    }
}
