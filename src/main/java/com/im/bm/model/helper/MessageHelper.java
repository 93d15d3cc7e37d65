/*
 * Keeps two per-conversation in-memory caches: the next message sequence number, and whether the
 * conversation mentions the current user. These are backed by MessageModel and SessionModel. It
 * also holds the rules that decide whether a message may be forwarded, copied or withdrawn. Both
 * caches live in HashMaps on one shared instance.
 */
package com.im.bm.model.helper;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.AitBlock;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.utils.AppUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

/**
 * 消息处理辅助助手
 */
public class MessageHelper {


    /**
     * Receives the sequence number handed out by the callback form of getLastSequence.
     */
    public interface SequenceCallBack {
        void onSuccess(long sequence);
    }

    static MessageHelper instance;

    /**
     * Maps each conversation id to the sequence value the next callback-based getLastSequence call
     * will hand out.
     */
    private HashMap<String, Long> sequenceMap = new HashMap<>();
    /**
     * Caches each conversation's mention flag, so hasAitMe queries SessionModel only once per
     * conversation.
     */
    private HashMap<String, Boolean> sesstionAt = new HashMap<>();

    private MessageHelper() {

    }

    public synchronized static MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }

    /**
     * On a cache miss the last stored sequence is loaded, reported as is, and cached plus one. On
     * a hit the cached value is reported and then bumped. Example: stored 41 gives callback 41 and
     * cache 42, and the next call gives 42 and cache 43.
     */
    public void getLastSequence(final String conversationId, final SequenceCallBack sequenceCallBack) {
        final Long sequence = sequenceMap.get(conversationId);
        if (sequence == null) {
            MessageModel.getInstance(MessageModel.class)
                    .getLastSequence(conversationId)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            updateLastSequence(conversationId, aLong + 1);

                            if (sequenceCallBack != null)
                                sequenceCallBack.onSuccess(aLong);
                        }
                    });
        } else {
            if (sequenceCallBack != null)
                sequenceCallBack.onSuccess(sequence);

            // The bump comes after the callback, so a nested call made from inside the callback
            // sees the same value again.
            updateLastSequence(conversationId, sequence + 1);
        }
    }

    /**
     * Takes the last adapter item's sequence, or 0 when the adapter is empty, and caches it
     * without adding one. Example: last item 17 caches 17, so the next callback call reports 17
     * and caches 18.
     */
    public long getLastSequence(final String conversationId, RecyclerArrayAdapter<IMMessage> recyclerArrayAdapter) {
        long sequence = 0;
        if (recyclerArrayAdapter.getCount() > 0) {
            int pos = recyclerArrayAdapter.getCount() - 1;
            sequence = recyclerArrayAdapter.getItem(pos).getSequence();
        }
        updateLastSequence(conversationId, sequence);
        return sequence;
    }

    public void updateLastSequence(final String conversationId, long sequence) {
        sequenceMap.put(conversationId, sequence);
    }

    /**
     * Only the first block is tested for identifier "0"; otherwise every block is compared with
     * the current user's id. This method never clears the flag; only updateHasAtMe(false, ...)
     * does.
     */
    public void checkhasAtMe(IMMessage message) {
        List<AitBlock> aitBlocks = message.getAitBlocks();
        if (aitBlocks != null && aitBlocks.size() > 0) {
            //@all

            if (aitBlocks.get(0).getIdentifier().equals("0")) {
                updateHasAtMe(true, message.getConversationId());
                return;
            }
            String id = BmUserCache.getInstance().getBMUser().getIdentifier();
            for (AitBlock aitBlock : aitBlocks) {
                //有@我
                if (id.equals(aitBlock.getIdentifier())) {
                    updateHasAtMe(true, message.getConversationId());
                    return;
                }
            }
        }
    }


    /**
     * Updates the cache first and then persists the flag, so hasAitMe reflects the change even
     * before the write finishes.
     */
    public void updateHasAtMe(boolean hasAtme, String conversationId) {
        sesstionAt.put(conversationId, hasAtme);
        SessionModel.getInstance(SessionModel.class)
                .updateAtMe(hasAtme, conversationId).subscribe();
    }

    /***
     * 检查是否at我
     * @param conversationId
     * @return
     */
    public boolean hasAitMe(String conversationId) {
        if (sesstionAt.containsKey(conversationId)) {
            return sesstionAt.get(conversationId);
        } else {
            boolean atMe = SessionModel.getInstance(SessionModel.class).hasAitMe(conversationId);
            sesstionAt.put(conversationId, atMe);
            return atMe;
        }
    }


    /**
     * Every type except audio may be forwarded.
     */
    public boolean checkCanForward(IMMessage message) {
        return message.getMsgType() != MsgType.audio;
    }

    public boolean checkCanCopy(IMMessage message) {
        return message.getMsgType() == MsgType.text;
    }

    /**
     * Only outgoing messages whose age is at most 24*60*60*1000 = 86,400,000 may be withdrawn,
     * measured in the unit shared by getTimeForMM and getTime. That is one day if both are
     * milliseconds.
     */
    public boolean checkCanWithDrawing(IMMessage message) {
        return AppUtil.getTimeForMM() - message.getTime() <= (24 * 60 * 60 * 1000) && message.getMsgDirect() == MsgDirect.Out;
    }

}
