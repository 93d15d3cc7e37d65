/*
 * Decides which chat message shows a timestamp, allowing one per calendar day. A process-wide map
 * keys the DateUtil day string to the id of the message that owns that day's timestamp. The first
 * message registered for a day claims it, later messages leave it alone, and needShowTime is true
 * only for that stored id. Sending can move the entry to a new id, and deleting its owner passes
 * it to a neighbouring row in the adapter. release clears the instance, the adapter and the map
 * together.
 */
package com.im.bm.ui.chat.viewholder;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.util.DateUtil;
import com.im.bm.ui.chat.msg.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时间处理
 */
public class TimeDisplayHelper {

    /**
     * The instance, the adapter and the map are all static, so every chat screen shares them until
     * release is called.
     */
    static TimeDisplayHelper instance;

    static RecyclerArrayAdapter<IMMessage> arrayAdapter;

    // 存放每个日期的显示时间
    private static Map<String, String> timedItems = new HashMap<String, String>();

    private TimeDisplayHelper(RecyclerArrayAdapter<IMMessage> messageListAdapter) {
        arrayAdapter = messageListAdapter;
    }

    /**
     * The adapter is captured only on the first call; later calls with another adapter get the old
     * instance until release resets it.
     */
    public static synchronized TimeDisplayHelper getInstance(RecyclerArrayAdapter<IMMessage> messageListAdapter) {
        if (instance == null)
            instance = new TimeDisplayHelper(messageListAdapter);
        return instance;
    }

    /**
     * 判断是否需要显示时间戳
     * 算法:同一天内只有一条消息显示时间戳
     *
     * @param message
     * @return
     */
    public boolean needShowTime(IMMessage message) {
        if (hideTimeAlways(message)) {
            return false;
        }
        String date = DateUtil.getDay(message.getTime());
        String theItemId = timedItems.get(date);
        // Notification messages, messages with a null id and messages that are not the day's
        // stored owner all return false.
        return (theItemId != null && message.getMessageId() != null && message.getMessageId().equals(theItemId));
    }

    /**
     * 根据聊天记录更新每天的第一条显示时间
     *
     * @param items
     */
    public void updateShowTimeItem(List<IMMessage> items) {
        for (IMMessage item : items) {
            updateShowTimeItem(item);
        }
    }

    /**
     * 更新每天的第一条显示时间
     *
     * @param item
     */
    public void updateShowTimeItem(IMMessage item) {
        String date = DateUtil.getDay(item.getTime());
        String theItemId = timedItems.get(date);
        // Only an absent day is filled, so which message owns a day depends on the order the items
        // are passed in, not on their timestamps.
        if (theItemId == null) {
            timedItems.put(date, item.getMessageId());
        }
    }

    /**
     * 消息发送后，将当天显示时间的消息更新为新的消息id
     *
     * @param item
     * @param messageId 消息id
     */
    public void updateTimeAfterSendMsg(IMMessage item, String messageId) {
        String date = DateUtil.getDay(item.getTime());

        // The entry moves to messageId only if this item currently owns its day; otherwise the map
        // is unchanged.
        if (needShowTime(item)) {
            timedItems.put(date, messageId);
        }
    }

    /**
     * 因删除消息调整时间再次生效
     */
    public void updateTimeAfterDeleteMsg(IMMessage item, int position) {
        if (needShowTime(item)) {
            String date = DateUtil.getDay(item.getTime());
            timedItems.remove(date);
            // The day's entry goes to the next row if one exists, else the previous one; with 5
            // items and position 4, item 3 is used. The neighbour registers under its own day, so
            // a neighbour from another day that already has an owner changes nothing.
            if (position < arrayAdapter.getCount() - 1) {
                IMMessage message = arrayAdapter.getItem(position + 1);
                updateShowTimeItem(message);
            } else if (position > 0) {
                IMMessage message = arrayAdapter.getItem(position - 1);
                updateShowTimeItem(message);
            }
        }
    }

    private boolean hideTimeAlways(IMMessage message) {
        // A null message or null type counts as not hidden; only the notification type always
        // hides the time.
        if (message == null || message.getMsgType() == null) {
            return false;
        }
        switch (message.getMsgType()) {
            case notification:
                return true;
            default:
                return false;
        }
    }

    public static void release() {
        instance = null;
        arrayAdapter = null;
        timedItems.clear();
    }

}
