package com.im.bm.utils;

import android.os.Handler;
import android.os.Looper;

import com.im.bm.model.MessageModel;
import com.im.bm.ui.chat.msg.IMMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The burn-after-read clock. A message with burnAfterRead = n seconds that is shown (or sent) is
 * added here; its countdown starts then (burnStartTime) unless it started before. Once a second
 * the observers of its conversation get the seconds left; when none are left the message is deleted
 * from the database and the observers are told to drop it. Runs on the main thread.
 */
public class MessageTimeUtils {
    private static final long TICK_MILLIS = 1000;
    private static final MessageTimeUtils INSTANCE = new MessageTimeUtils();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The messages counting down. */
    private final List<IMMessage> messages = new ArrayList<>();
    private final List<MessageTimerObserver> observers = new ArrayList<>();
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticking = false;
            update();
            if (!messages.isEmpty()) {
                ticking = true;
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public interface MessageTimerObserver {
        /** Whether this observer shows the conversation with this id. */
        boolean filter(String conversionId);

        /** countdown: whole seconds left, at least 1. */
        void onMessageTimerChange(IMMessage message, int countdown);

        /** The time is up; the message is gone from the database. */
        void onMessageTimerDel(IMMessage message);
    }

    public static MessageTimeUtils getInstance() {
        return INSTANCE;
    }

    public void registerMessageTimerObserver(final MessageTimerObserver observer, final boolean register) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (register) {
                    if (!observers.contains(observer)) {
                        observers.add(observer);
                    }
                } else {
                    observers.remove(observer);
                }
            }
        });
    }

    /** Starts (or goes on with) the countdown of a burn-after-read message; a message is counted once. */
    public void addMessage(final IMMessage message) {
        if (message.getBurnAfterRead() <= 0) {
            return;
        }
        if (message.getBurnStartTime() <= 0) {
            message.setBurnStartTime(AppUtil.getTimeForMM());
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                for (IMMessage counting : messages) {
                    if (counting == message || (counting.getMessageId() != null
                            && counting.getMessageId().equals(message.getMessageId()))) {
                        return;
                    }
                }
                messages.add(message);
                update();
                if (!ticking && !messages.isEmpty()) {
                    ticking = true;
                    handler.postDelayed(tick, TICK_MILLIS);
                }
            }
        });
    }

    /** Seconds left of a message at time now (rounded up); 0 or less when its time is up. */
    static int secondsLeft(IMMessage message, long now) {
        long leftMillis = message.getBurnAfterRead() * 1000L - (now - message.getBurnStartTime());
        return (int) ((leftMillis + 999) / 1000);
    }

    private void update() {
        long now = AppUtil.getTimeForMM();
        Iterator<IMMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            IMMessage message = iterator.next();
            int left = secondsLeft(message, now);
            message.setCountdown(Math.max(left, 0));
            if (left > 0) {
                for (MessageTimerObserver observer : new ArrayList<>(observers)) {
                    if (observer.filter(message.getConversationId())) {
                        observer.onMessageTimerChange(message, left);
                    }
                }
            } else {
                iterator.remove();
                MessageModel.getInstance(MessageModel.class).deleteMessage(message).subscribe();
                for (MessageTimerObserver observer : new ArrayList<>(observers)) {
                    if (observer.filter(message.getConversationId())) {
                        observer.onMessageTimerDel(message);
                    }
                }
            }
        }
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
