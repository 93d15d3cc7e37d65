/*
 * Runs a one-to-one or group chat screen: it reads the chat's ids and names from the launching
 * intent, loads stored messages into the list adapter, sends a read receipt, and then keeps the
 * list current through observers. A private chat has a peer `identifier`; a group chat leaves it
 * null and carries the member list in `identifiers` instead. When the intent has no conversation
 * id, `getConvasation` resolves it first and then loads the messages. The observers are registered
 * only after the first load and removed in `onDestroy`. Until then, `conversionId` is the key that
 * every `isMyMessage` check and every outgoing message depends on.
 */
package com.im.bm.ui.chat;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Common;
import com.bm.common.proto.User;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.util.DateUtil;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.NavigationListActivityPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.ChatModel;
import com.im.bm.model.ContactModel;
import com.im.bm.model.GroupModel;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.AllRecallInfo;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.helper.BMHelper;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.helper.MessageHelper;
import com.im.bm.model.observe.ContactObserver;
import com.im.bm.model.observe.ConversationGroupObserver;
import com.im.bm.model.observe.ConversationSettingObserver;
import com.im.bm.model.observe.MsgObservable;
import com.im.bm.model.observe.Observer;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.attachment.AttachmentProgress;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MessageBuilder;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.chat.viewholder.BaseMsgViewHolder;
import com.im.bm.ui.chat.viewholder.MsgViewHolderFactory;
import com.im.bm.ui.chat.viewholder.TimeDisplayHelper;
import com.im.bm.ui.chat.viewholder.TipsMsgViewHolder;
import com.im.bm.ui.group.GroupAitActivity;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.ChatUtils;
import com.im.bm.utils.MessageTimeUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is the chat activity, and the list rows are `IMMessage` items kept in the adapter of
 * the base list presenter.
 */
public class PPMessageActivityPresenter extends NavigationListActivityPresenter<PPMessageActivity, IMMessage> {
    private static final String TAG = "PPMessageActivityPresenter";

    /**
     * Holds the peer's identifier in a private chat and null in a group chat; `onCreateView`,
     * `sendMsg` and `showAitActivity` branch on this null check to pick the group path.
     */
    public String identifier;
    /**
     * Can be empty at creation and set later in `getConvasation`; while it is null or empty, both
     * `isMyMessage` overloads return false, so observer events are ignored.
     */
    private String conversionId;

    String name;
    String avatar;
    /**
     * Holds the group member identifiers; `updateGroupMember` replaces the whole list, and its
     * size drives both the title and the unread count of outgoing group messages.
     */
    private List<String> identifiers;
    /**
     * Comes from the "sysMsg" extra and defaults to 0; only a value of exactly 1 makes `isSysMsg`
     * true.
     */
    private int sysMsg;

    TimeDisplayHelper timeDisplayHelper;
    /**
     * Maps each holder class to its view-type number; it is the inverse of `typeViewHolder`, and
     * both are built together in `initViewHolderType`.
     */
    private Map<Class<? extends BaseMsgViewHolder>, Integer> holderViewType;
    private Map<Integer, Class<? extends BaseMsgViewHolder>> typeViewHolder;

    int burnAfterRead = 0;
    /**
     * 是否系统消息
     */
    public boolean isSysMsg() {
        return sysMsg == 1;
    }

    public int getBurnAfterRead() {
        return burnAfterRead;
    }

    public String getConversionId() {
        return conversionId;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    protected void onCreateView(PPMessageActivity view) {
        super.onCreateView(view);

        // Every chat parameter comes from the launching intent's extras; a missing string key
        // yields null, which the checks below treat as "not given".
        name = getView().getIntent().getExtras().getString("name");
        avatar = getView().getIntent().getExtras().getString("avatar");
        identifier = getView().getIntent().getExtras().getString("identifier");
        conversionId = getView().getIntent().getExtras().getString("conversionId");
        identifiers = getView().getIntent().getExtras().getStringArrayList("identifiers");
        sysMsg = getView().getIntent().getExtras().getInt("sysMsg", 0);
        // The time helper is bound to this list adapter and is released in `onDestroyView`.
        timeDisplayHelper = TimeDisplayHelper.getInstance(getAdapter());
        refuseUserInfo = getView().getIntent().getExtras().getString("refuseUserInfo");

        // A known conversation id loads messages at once; otherwise the id is looked up from the
        // peer identifier, and loading happens in that lookup's callback.
        if (!TextUtils.isEmpty(conversionId)) {
            loadLocalMsg(conversionId);
            // The encryption flag comes from the stored session here, and
            // `conversationSettingObserver` keeps it current afterwards.
            isEncrypted = isEncrypted();
        } else if (!TextUtils.isEmpty(identifier)) {
            getConvasation(identifier);
        }
        getView().clearRight();

        // Only ordinary chats (sysMsg 0) get tips, draft, status line and permission checks;
        // system-message screens just blank the status line and hide the input.
        if (sysMsg == 0) {
            if (!TextUtils.isEmpty(refuseUserInfo)) {
                addJoinGroupTips(refuseUserInfo);
            }

            if (!TextUtils.isEmpty(conversionId)) {
                // The draft is restored only when the conversation id came with the intent.
                getDraft(conversionId);
            }
            // In a private chat this shows the peer's online status. In a group chat it clears the
            // at-me flag and shows the member count, so a group launch must supply the
            // "identifiers" extra, because `size()` is called on it.
            if (identifier != null) {
                initOnline();
            } else {
                MessageHelper.getInstance().updateHasAtMe(false, conversionId);
                setGroupTitle(identifiers.size());
            }
            // Each check exits early in the chat kind it does not apply to: the friend and
            // blacklist checks need `identifier`, and the group check needs `identifiers`.
            checkContactIsNotFriend();
            checkNotInGroup();
            checkContactIsBlackList();
            if (!TextUtils.isEmpty(identifier)) {
                getView().setRightDrawable(R.drawable.del_all_msg);
            }
        } else {
            ((PPMessageActivity) getView()).tvLastTime.setText("");
            getView().hideInput(true);
        }

    }

    private boolean isEncrypted() {
        return SessionModel.getInstance(SessionModel.class).getConversationForEncrypted(conversionId);
    }

    private void initOnline() {
        // If the response's show flag is false the status line is blanked; otherwise it shows
        // either the online text or the last-online text plus the formatted time.
        UserModel.getInstance(UserModel.class).getUserOnlineStatus(identifier, new BaseCallback<User.GetUserOnlineStatusRsp>() {
            @Override
            public void onSucc(User.GetUserOnlineStatusRsp rsp) {
                if (rsp.getShow()) {
                    if (rsp.getIsOnline()) {
                        ((PPMessageActivity) getView()).tvLastTime.setText(getView().getString(R.string.on_line));
                    } else {
                        ((PPMessageActivity) getView()).tvLastTime
                                .setText(getView().getString(R.string.last_on_line_time) + DateUtil.showOnlineTime(rsp.getLastOnlineTime(), false));
                    }
                } else {
                    ((PPMessageActivity) getView()).tvLastTime.setText("");
                }
            }

            // On failure the status line is left as it was.
            @Override
            public void onFaild(String msg) {

            }
        });

    }

    private void getDraft(String conversationId) {
        // Fills the input panel with the draft text saved in the stored conversation.
        SessionModel.getInstance(SessionModel.class).getConversation(conversationId).subscribe(new Consumer<ChatInfo>() {
            @Override
            public void accept(ChatInfo chatInfo) throws Exception {
                ((PPMessageActivity) getView()).inputPanel.setDraft(chatInfo.getDraft());
            }
        });
    }

    /**
     * Writes the member count into the status line; for example, a size of 5 shows "共5位成员".
     */
    private void setGroupTitle(int size) {
        ((PPMessageActivity) getView()).tvLastTime.setText("共" + size + "位成员");
    }

    @Override
    public RecyclerArrayAdapter<IMMessage> createDataAdapter() {
        // The view-type maps are filled before the base class builds the adapter, so both lookups
        // are ready before any row is bound.
        initViewHolderType();
        return super.createDataAdapter();
    }


    private void initViewHolderType() {
        // The tips holder is registered before the holder list is read, so it also gets a view
        // type.
        MsgViewHolderFactory.registerTipMsgViewHolder(TipsMsgViewHolder.class);
        holderViewType = new HashMap<>();
        typeViewHolder = new HashMap<>();
        List<Class<? extends BaseMsgViewHolder>> allViewHolders = MsgViewHolderFactory.getAllViewHolders();
        // The counter is incremented before each put, so the first holder class gets 11, the
        // second 12, and so on.
        int viewtype = 10;
        // If a class appears twice in the list, `holderViewType` keeps the later number while
        // `typeViewHolder` keeps both entries.
        for (Class<? extends BaseMsgViewHolder> allViewHolder : allViewHolders) {
            viewtype++;
            typeViewHolder.put(viewtype, allViewHolder);
            holderViewType.put(allViewHolder, viewtype);
        }
    }

    public Map<Class<? extends BaseMsgViewHolder>, Integer> getHolderViewType() {
        return holderViewType;
    }

    public Map<Integer, Class<? extends BaseMsgViewHolder>> getTypeViewHolder() {
        return typeViewHolder;
    }

    private void loadLocalMsg(String id) {
        // Marks this conversation as the one currently open; `onDestroyView` clears it again.
        ChatUtils.setCurrentChatingId(conversionId);
        MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(id).subscribe(new Consumer<List<IMMessage>>() {
            @Override
            public void accept(List<IMMessage> iMMessages) throws Exception {
                // In a private chat the encryption tip row is added ahead of the loaded messages.
                if (!TextUtils.isEmpty(identifier)) {
                    addEnCrypTips();
                }

                // The time helper sees the whole batch first, so it can decide which rows show a
                // timestamp before they are added.
                timeDisplayHelper.updateShowTimeItem(iMMessages);
                for (IMMessage iMMessage : iMMessages) {
                    // Burn-after-read messages are handed to the timer utility, whose countdown
                    // and expiry callbacks come back through `messageTimerObserver`.
                    if (iMMessage.getBurnAfterRead() > 0) {
                        MessageTimeUtils.getInstance().addMessage(iMMessage);
                    }
                }
                getAdapter().addAll(iMMessages);

                getView().scrollToTop();

                // A group chat sends the read receipt directly. A private chat first stamps
                // incoming rows with the peer's name and avatar, then sends the receipt inside
                // `updateMessageDatas`.
                if (identifiers != null) {
                    sendReadAck(conversionId);
                } else {
                    //更新消息
                    updateMessageDatas();
                }
                // Observers are registered only after the first batch is in the list, so status
                // and receive events can find their rows by id.
                registerObservers(true);
            }
        });
    }


    private void updateMessageDatas() {
        // Only incoming rows are changed, and each changed row is redrawn on its own.
        for (int i = 0; i < getAdapter().getCount(); i++) {
            IMMessage message = getAdapter().getItem(i);
            if (!(message.getMsgDirect() == MsgDirect.In)) {//不是对方
                continue;
            }
            message.setName(name);
            message.setAvatar(avatar);
            message.setConversationId(conversionId);
            message.setReceiver(identifier);
            getAdapter().notifyItemChanged(i);
        }
        sendReadAck(conversionId);
    }

    private void sendReadAck(String conversionId) {
        // Only the newest row is checked. For example, if the last row is your own outgoing
        // message, no receipt is sent even when earlier incoming rows are unread.
        if (getAdapter().getCount() > 0) {
            IMMessage lastMessage = getAdapter().getItem(getAdapter().getCount() - 1);
            if (lastMessage.getMsgDirect() == MsgDirect.In && lastMessage.getMsgStatus() == MsgStatus.unread) {
                //发送已读回执
                ChatMessage.UpdateMessageStatusReq.Builder req = ChatMessage.UpdateMessageStatusReq.newBuilder();
                req.setConversationId(conversionId);
                // The receipt names this device, the conversation, the message id and the current
                // user, and its conversation type follows the message.
                req.setDeviceId(BmUserCache.getInstance().getDeviceId());
                req.setId(lastMessage.getMessageId());
                req.setStatus(ChatMessage.Status.USER_READ);
                if (lastMessage.getConversationType() == ConversationType.GROUP) {
                    req.setConversationType(ChatMessage.ConversationType.GROUP);
                } else {
                    req.setConversationType(ChatMessage.ConversationType.PRIVATE);
                }
                req.setIdentifier(BmUserCache.getInstance().getBMUser().getIdentifier());
                isRedMessage(req);

            }
        }
    }

    public void getConvasation(String identifier) {
        // Looks up the conversation by the current user and the peer. The callback sets
        // `conversionId` before loading messages, so that `isMyMessage` matches from then on.
        SessionModel.getInstance(SessionModel.class).getConversation(BmUserCache.getInstance().getBMUser().getIdentifier(), identifier).subscribe(new Consumer<ChatInfo>() {
            @Override
            public void accept(ChatInfo chatInfo) throws Exception {
                conversionId = chatInfo.getConversionId();
                loadLocalMsg(chatInfo.getConversionId());
                isEncrypted = isEncrypted();
            }
        });
    }


    public void sendMsg(IMMessage message, boolean isRetry) {
        // Every outgoing message takes the chat's current encryption flag.
        message.setEncrypted(isEncrypted);
        // Only new sends get a sequence one past the current last one (for example, last 41 gives
        // 42); a retry keeps its original sequence.
        if (!isRetry && conversionId != null) {
            long lastSequence = MessageHelper.getInstance().getLastSequence(conversionId, getAdapter());
            message.setSequence(lastSequence + 1);
        }
        // A group message carries the @ mentions, the member list and an unread count of members
        // minus one; for example, 6 members give an unread count of 5.
        if (identifier == null) {
            message.setAitBlocks(((PPMessageActivity) getView()).getAitBlock());
            message.setConversationType(ConversationType.GROUP);
            message.setConversationId(conversionId);
            message.setGroupMembers(identifiers);
            message.setUnReadCount(identifiers.size() - 1);

        } else {
            // A private message is neither sent nor shown until the conversation id has been
            // resolved.
            if (conversionId == null) {
                return;
            }
            message.setReceiver(identifier);
            message.setConversationType(ConversationType.PRIVATE);
            message.setConversationId(conversionId);
        }
        // The burn-after-read setting is read for each send from the conversation's session.
        int burn = SessionModel.getInstance(SessionModel.class).getBurnAfterRead(message.getConversationId());
        message.setBurnAfterRead(burn);
        //发送消息
        BMHelper.getInstance().sendEncryMessage(message, new BMHelper.MsgLisenter() {
            // After the send succeeds, the time helper is updated with the server's message id,
            // and the row is redrawn at its current position.
            @Override
            public void onSuccess(IMMessage message, String messageId) {
                //控制时间显示
                timeDisplayHelper.updateTimeAfterSendMsg(message, messageId);
                int position = getAdapter().getPosition(message);
                getAdapter().notifyItemChanged(position);
                if (message.getBurnAfterRead() > 0) {
                    MessageTimeUtils.getInstance().addMessage(message);
                }
                // A successful retry moves the message to the end of the list, adjusting the time
                // helper for the removal and then for the re-add.
                if (isRetry) {
                    timeDisplayHelper.updateTimeAfterDeleteMsg(message, position);
                    getAdapter().remove(position);
                    timeDisplayHelper.updateShowTimeItem(message);
                    getAdapter().add(message);
                }

            }

            @Override
            public void onFaild(IMMessage message) {
            }
        });
        // A new message appears in the list straight after it is handed off, without waiting for
        // `onSuccess`; a retried message is already in the list and is not added again.
        if (!isRetry) {
            timeDisplayHelper.updateShowTimeItem(message);
            getAdapter().add(message);
            getView().scrollToTop();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same method as registration, with false, so the registered and removed
        // observers always match.
        registerObservers(false);
    }

    private void isRedMessage(ChatMessage.UpdateMessageStatusReq.Builder req) {
        ChatModel.getInstance(ChatModel.class).sendReadMsg(req);
    }

    /**
     * Runs when the peer has read the chat: it walks the list from the end and marks every
     * outgoing row in success or unread state as read.
     */
    private void refreshMessageList() {
        LogUtil.i(TAG, "refreshMessageList");
        List<IMMessage> allData = getAdapter().getAllData();
        for (int i = allData.size() - 1; i >= 0; i--) {
            IMMessage item = getAdapter().getItem(i);
            if (item.getMsgDirect() == MsgDirect.Out
                    && (item.getMsgStatus() == MsgStatus.success || item.getMsgStatus() == MsgStatus.unread)) {
                item.setMsgStatus(MsgStatus.read);

                // The "refresh" payload lets the row apply a partial update instead of a full
                // rebind.
                getAdapter().notifyItemChanged(allData.indexOf(item), "refresh");
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (conversionId != null) {
            // Resets the conversation's unread count each time the screen is paused.
            BMUIHelper.getInstance().notifyResetUnreadCount(conversionId);
        }

    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Releases the time helper and clears the current chat id set in `loadLocalMsg`.
        TimeDisplayHelper.release();
        ChatUtils.setCurrentChatingId(null);
    }

    /**
     * One method serves both registering and removing, so an observer added here is also removed
     * in `onDestroy`.
     */
    private void registerObservers(boolean register) {
        MsgObservable msgService = BMUIHelper.getInstance().getMsgObservable();
        msgService.registerMsgStatusObserver(messageStatusObserver, register);
        msgService.registerAttachmentProgressObserver(attachmentProgressObserver, register);
        msgService.registerReceiveMessageObserver(receiveMessageObsever, register);
        BMUIHelper.getInstance().getContactObservable().registerContactRelationObserver(contactRelation, register);
        BMUIHelper.getInstance().getConversationObservable().registerConversationGroupObserver(conversationGroupObserver, register);
        BMUIHelper.getInstance().getContactObservable().registerContactObserver(contactObserver, register);
        MessageTimeUtils.getInstance().registerMessageTimerObserver(messageTimerObserver, register);
        BMUIHelper.getInstance().getAllRecallservable().registerAllRecallObserver(allRecallObserver, register);
        BMUIHelper.getInstance().getConversationObservable().registerConversationSettingObserver(conversationSettingObserver, register);

    }

    ConversationSettingObserver conversationSettingObserver = new ConversationSettingObserver() {
        @Override
        public void onConversationEncrypted(String conversationId, boolean isEncrypted) {
            if (isMyMessage(conversationId)) {
                // Only a setting change for this conversation updates the flag that `sendMsg`
                // applies.
                PPMessageActivityPresenter.this.isEncrypted = isEncrypted;
            }
        }
    };

    Observer<AllRecallInfo> allRecallObserver = new Observer<AllRecallInfo>() {
        @Override
        public void onEvent(AllRecallInfo allRecallInfo) {
            // If the current user cleared all messages, the screen closes. If the other side did,
            // only the incoming rows are removed, each one found again by its message id.
            if (allRecallInfo.getConversationId().equals(getConversionId())) {//当前聊天
                if (allRecallInfo.getIdentifier().equals(BmUserCache.getInstance().getBMUser().getIdentifier())) {
                    //自己删除全部消息
                    getView().finish();
                } else {
                    List<IMMessage> allData = getAdapter().getAllData();
                    if (allData != null && allData.size() > 0) {
                        for (IMMessage msg : allData) {
                            if (msg.getMsgDirect() == MsgDirect.In) {
                                //如果是对方发的消息，删除
                                int itemIndex = getItemIndex(msg.getMessageId());
                                if (itemIndex >= 0 && itemIndex < getAdapter().getCount()) {
                                    IMMessage item = getAdapter().getItem(itemIndex);
                                    getAdapter().remove(item);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    MessageTimeUtils.MessageTimerObserver messageTimerObserver = new MessageTimeUtils.MessageTimerObserver() {
        @Override
        public boolean filter(String conversionId) {
            // Timer callbacks reach this presenter only for its own conversation.
            return conversionId.equals(PPMessageActivityPresenter.this.conversionId);
        }

        @Override
        public void onMessageTimerChange(IMMessage message, int countdown) {
            // The countdown is written into the list's own copy of the message, found by id; a
            // message no longer in the list is ignored.
            int sItemIndex = getItemIndex(message.getMessageId());
            if (sItemIndex >= 0 && sItemIndex < getAdapter().getCount()) {
                IMMessage item = getAdapter().getItem(sItemIndex);
                item.setCountdown(countdown);
                getAdapter().notifyItemChanged(sItemIndex);
            }
        }

        @Override
        public void onMessageTimerDel(IMMessage message) {
            // An expired burn-after-read message is taken out of the list; if its id is not found,
            // nothing happens.
            int sItemIndex = getItemIndex(message.getMessageId());
            if (sItemIndex >= 0 && sItemIndex < getAdapter().getCount()) {
                IMMessage item = getAdapter().getItem(sItemIndex);
                getAdapter().remove(item);
            }
        }
    };

    ContactObserver contactObserver = new ContactObserver() {
        @Override
        public void onContactUpdate(String identifer) {
            // Group chats have no peer identifier, so contact events never apply to them.
            if (identifer == null || PPMessageActivityPresenter.this.identifier == null) {
                return;
            }
            if (identifer.equals(PPMessageActivityPresenter.this.identifier)) {
                // The contact is reloaded to refresh the title name (remark or first and last
                // name) and the blacklist flag; a status of 3 sets `isBlackList`, and any other
                // status clears it.
                ContactModel.getInstance(ContactModel.class).getContact(PPMessageActivityPresenter.this.identifier).subscribe(new Consumer<ContactEntity>() {
                    @Override
                    public void accept(ContactEntity contactEntity) throws Exception {
                        if (contactEntity.getIdentifier() != null) {
                            name = AppUtil.getNickName(contactEntity.getRemark(), contactEntity.getFirstName(), contactEntity.getLastName());
                            getView().initTitle(name);
                            if (contactEntity != null && contactEntity.getStatus() == 3) {
                                isBlackList = true;
                            } else {
                                isBlackList = false;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onContactRemove(String identifer) {

        }

        @Override
        public void onContactChange(ContactEntity contactEntity) {
            // Routes the change through `onContactUpdate` by identifier, so the contact is
            // reloaded from `ContactModel` rather than taken from the passed entity.
            onContactUpdate(contactEntity.getIdentifier());
        }
    };

    ConversationGroupObserver conversationGroupObserver = new ConversationGroupObserver() {
        @Override
        public void onConversationGroupRemove(String conversionId) {

        }

        @Override
        public void onConversationGroupUpdate(String conversionId, String nick, String groupName, String groupAvatar) {
            // A group rename updates the title; a null name leaves the title unchanged.
            if (groupName != null) {
                ((PPMessageActivity) getView()).tvName.setText(groupName);
            }
        }

        @Override
        public void onConversationGroupMemberUpdate(String conversionId) {
            // Member additions and removals both reload the member list through
            // `updateGroupMember`.
            updateGroupMember(conversionId);
        }

        @Override
        public void onConversationGroupMemberRemove(String conversionId) {
            updateGroupMember(conversionId);

        }
    };

    private Observer<String> contactRelation = new Observer<String>() {
        @Override
        public void onEvent(String s) {
            // The input panel is hidden only when the event is for this chat's peer. An event for
            // anyone else, or any event in a group chat, is ignored.
            if (identifier != null && s.equals(identifier)) {
                getView().hideInput(true);
            }
        }
    };


    private Observer<IMMessage> receiveMessageObsever = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage in) {
            // Messages from other conversations are dropped before any other step.
            if (!isMyMessage(in)) {
                return;
            }
            if (in.getBurnAfterRead() > 0) {
                MessageTimeUtils.getInstance().addMessage(in);
            }
            LogUtil.i(TAG, "receiveMessageObsever onEvent");

            // Incoming private messages take the peer's name and avatar as held by this presenter.
            if (in.getConversationType() == ConversationType.PRIVATE && in.getMsgDirect() == MsgDirect.In) {
                in.setName(name);
                in.setAvatar(avatar);
            }


            // The time helper and the bottom check both run before the row is added, so the bottom
            // check reflects the list as it was before this message.
            timeDisplayHelper.updateShowTimeItem(in);
            //判断是不是在最后一行
            boolean isBottom = isBottom();

            // A message already in the list with the same id is not added twice, but a read
            // receipt is still sent for it below.
            if (!isSame(in)) {
                getAdapter().add(in);
            }

            if (isBottom) {
                getView().scrollToTop();
            }

            // Each incoming message is acknowledged at once as read by the user; a group message
            // also clears the at-me flag.
            if (in.getMsgDirect() == MsgDirect.In) {
                //发送已读回执
                ChatMessage.UpdateMessageStatusReq.Builder req = ChatMessage.UpdateMessageStatusReq.newBuilder();
                req.setConversationId(conversionId);
                req.setDeviceId(BmUserCache.getInstance().getDeviceId());
                req.setId(in.getMessageId());
                req.setStatus(ChatMessage.Status.USER_READ);
                if (in.getConversationType() == ConversationType.GROUP) {
                    hasAtMe(in);
                    req.setConversationType(ChatMessage.ConversationType.GROUP);
                } else {
                    req.setConversationType(ChatMessage.ConversationType.PRIVATE);
                }
                req.setIdentifier(BmUserCache.getInstance().getBMUser().getIdentifier());
                isRedMessage(req);
            }

        }
    };

    /**
     * Status events from other conversations are ignored.
     */
    private Observer<IMMessage> messageStatusObserver = message -> {
        if (!isMyMessage(message)) {
            return;
        }
        onMessageStatusChange(message);
    };

    /**
     * Progress events are not filtered by conversation; `getItemIndex` returns -1 for ids not in
     * this list, so those events change nothing.
     */
    private Observer<AttachmentProgress> attachmentProgressObserver = progress -> {
        onAttachmentProgressChange(progress);
    };

    private void hasAtMe(IMMessage in) {

        // Clears the at-me flag only when it is currently set.
        if (MessageHelper.getInstance().hasAitMe(in.getConversationId())) {
            MessageHelper.getInstance().updateHasAtMe(false, in.getConversationId());
        }
    }

    /**
     * Holds the "refuseUserInfo" extra, which is shown as a tip row when it is not empty.
     */
    String refuseUserInfo;
    /**
     * Holds the encryption flag that `sendMsg` copies into each outgoing message; it is set after
     * loading and by `conversationSettingObserver`.
     */
    boolean isEncrypted;
    /**
     * Public flag that holds the blacklist state; it is set by `checkContactIsBlackList` and by
     * contact updates.
     */
    public boolean isBlackList = false;

    private void onMessageStatusChange(IMMessage message) {
        // A withdrawing status replaces the row with a tip, and a forward status appends the
        // message as sending. Any other status updates the existing row found by id.
        if (message.getMsgStatus().getValue() == MsgStatus.withdrawing.getValue()) {
            setWithDrawingSuccess(message);
        } else if (message.getMsgStatus().getValue() == MsgStatus.forward.getValue()) {
            message.setMsgStatus(MsgStatus.sending);
            getAdapter().add(message);
        } else {
            int index = getItemIndex(message.getMessageId());
            // Group rows also take the new unread count; rows not in the list are ignored.
            if (message.getConversationType() == ConversationType.GROUP) {
                if (index >= 0 && index < getAdapter().getCount()) {
                    IMMessage item = getAdapter().getItem(index);
                    item.setMsgStatus(message.getMsgStatus());
                    item.setUnReadCount(message.getUnReadCount());
                    item.setAttachStatus(message.getAttachStatus());
                    getAdapter().notifyItemChanged(index);
                }
            } else {
                // In a private chat, a read status marks every outgoing row as read, not just this
                // one.
                if (message.getMsgStatus() == MsgStatus.read) {//对方已读
                    refreshMessageList();
                } else if (index >= 0 && index < getAdapter().getCount()) {
                    IMMessage item = getAdapter().getItem(index);
                    item.setMsgStatus(message.getMsgStatus());
                    item.setAttachStatus(message.getAttachStatus());
                    getAdapter().notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * Looks up the row by the progress uuid and stores the progress on it before redrawing.
     */
    private synchronized void onAttachmentProgressChange(AttachmentProgress progress) {
        int index = getItemIndex(progress.getUuid());
        LogUtil.i(TAG, "onAttachmentProgressChange : " + index);
        if (index >= 0 && index < getAdapter().getCount()) {
            IMMessage item = getAdapter().getItem(index);
            item.setAttachProgress(progress);

            getAdapter().notifyItemChanged(index);
        }
    }

    private boolean isSame(IMMessage message) {
        // Scans from the newest row; rows with a null id never count as a match.
        for (int i = getAdapter().getCount() - 1; i >= 0; i--) {
            IMMessage messageTmp = getAdapter().getItem(i);
            if (messageTmp.getMessageId() != null && messageTmp.getMessageId().equals(message.getMessageId())) {
                return true;
            }
        }
        return false;
    }

    public boolean isMyMessage(IMMessage message) {
        // Returns false while the conversation id is unresolved, so events that arrive during
        // lookup are dropped.
        if (TextUtils.isEmpty(conversionId)) {
            return false;
        }
        return conversionId.equals(message.getConversationId());
    }

    /**
     * Uses a linear scan that returns the first match or -1. `TextUtils.equals` treats two nulls
     * as equal, so a null uuid matches the first row that has a null id.
     */
    private int getItemIndex(String uuid) {
        for (int i = 0; i < getAdapter().getCount(); i++) {
            IMMessage message = getAdapter().getItem(i);
            if (TextUtils.equals(message.getMessageId(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    private void updateGroupMember(String conversionId) {
        if (isMyMessage(conversionId)) {
            // Rebuilds the member list for this conversation. A null result gives an empty list,
            // which sets the title to 0 members and hides the input through `checkNotInGroup`.
            GroupModel.getInstance(GroupModel.class).getGroupMemberList(conversionId).subscribe(new Consumer<List<GroupMember>>() {
                @Override
                public void accept(List<GroupMember> groupMembers) throws Exception {
                    List<String> strings = new ArrayList<>();
                    if (groupMembers != null) {
                        for (GroupMember groupMember : groupMembers) {
                            strings.add(groupMember.getIdentifier());
                        }
                    }
                    identifiers = strings;
                    setGroupTitle(identifiers.size());
                    checkNotInGroup();
                }
            });
        }
    }

    private void checkContactIsNotFriend() {
        if (identifier != null) {
            // The input panel is shown or hidden to match whether the peer is a friend.
            ContactModel.getInstance(ContactModel.class).loadContactRelationIsFriend(identifier).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (!aBoolean) {
                        // 不是好友要关闭输入面板
                        getView().hideInput(true);
                    } else {
                        getView().hideInput(false);
                    }
                }
            });
        }
    }

    private void checkContactIsBlackList() {
        if (!TextUtils.isEmpty(identifier)) {
            ContactModel.getInstance(ContactModel.class).checkContactIsBlackList(identifier).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    isBlackList = aBoolean;
                }
            });
        }
    }

    private void checkNotInGroup() {
        if (identifiers != null) {
            // Hides the input unless the current user's identifier is found, by exact match, in
            // the member list; a null list leaves the input as it is.
            String identifer = BmUserCache.getInstance().getBMUser().getIdentifier();
            boolean isIn = false;
            for (String s : identifiers) {
                if (s.equals(identifer)) {
                    isIn = true;
                    break;
                }
            }
            if (!isIn) {
                getView().hideInput(true);
            } else {
                getView().hideInput(false);
            }
        }

    }

    /**
     * 是否是当前会话
     *
     * @param conversionId 会话ID
     * @return 是否是当前会话
     */
    private boolean isMyMessage(String conversionId) {
        // This String overload is null-safe on both sides: a null argument or an unresolved id
        // gives false.
        return this.conversionId != null && this.conversionId.equals(conversionId);
    }


    private boolean isBottom() {
        // The bottom test compares the last visible position with the last index. For example,
        // with 20 rows and position 19 visible it returns true; an empty list also gives true,
        // because both values are -1.
        LinearLayoutManager manager = (LinearLayoutManager) getView().getListView().getRecyclerView().getLayoutManager();
        int visiblePosition = manager.findLastVisibleItemPosition();
        LogUtil.i(TAG, "lastVisiblePisition : " + visiblePosition);
        if (visiblePosition == getAdapter().getCount() - 1) {
            return true;
        }
        return false;
    }

    private void addEnCrypTips() {
        String tipEncrype = getView().getResources().getString(R.string.tip_encrype);
        // The encryption tip text takes the `MessageBuilder` prefix before it is placed in a tips
        // message.
        IMMessage tipsMsg = MessageBuilder.createTipsMessage(MessageBuilder.prefix + tipEncrype);
        timeDisplayHelper.updateShowTimeItem(tipsMsg);
        getAdapter().add(tipsMsg);
    }

    private void addJoinGroupTips(String refuseUserInfo) {
        if (!TextUtils.isEmpty(refuseUserInfo)) {
            IMMessage tipsMsg = MessageBuilder.createTipsMessage(refuseUserInfo);
            timeDisplayHelper.updateShowTimeItem(tipsMsg);
            getAdapter().add(tipsMsg);
        }
    }


    public void showAitActivity() {
        // The @-member picker opens only in group chats.
        if (identifier == null) {
            GroupAitActivity.startActivity(getView(), conversionId);
        }
    }


    public void setWithDrawing(IMMessage message) {
        // The success callback does nothing; the row changes only when a withdrawing status
        // reaches `onMessageStatusChange`, while a failure shows a toast.
        ChatModel.getInstance(ChatModel.class).setWithDrawing(message, new BaseCallback<Common.Rsp>() {
            @Override
            public void onSucc(Common.Rsp rsp) {

            }

            @Override
            public void onFaild(String msg) {
                Utils.Toast("撤回失败");
            }
        });

    }

    public void setWithDrawingSuccess(IMMessage message) {
        int postion = getItemIndex(message.getMessageId());
        // The withdrawn row is replaced in place by a tip row that keeps the same sequence, so the
        // list order and `getLastSequence` are not changed.
        if (postion != -1) {
            getAdapter().remove(postion);
            IMMessage imMessage = MessageBuilder.createTipsMessage(message.getContent());
            imMessage.setSequence(message.getSequence());
            getAdapter().insert(imMessage, postion);
        }
    }

    public void deleteMessage(IMMessage message) {
        // The row is removed from the list first, then the stored message is deleted and the
        // deletion is announced.
        getAdapter().remove(message);
        BMUIHelper.getInstance().delMsgAndNotify(message);
    }
}
