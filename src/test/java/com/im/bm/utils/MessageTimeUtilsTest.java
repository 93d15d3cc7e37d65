/*
 * Runs one burn-after-read message through the MessageTimeUtils singleton, with a test observer
 * registered for conversation c1. The observer records each countdown value and each deleted
 * message, and AppDriver.await waits until a deletion arrives. The assertions expect the countdown
 * to start at the burn seconds (2) and end at 1. They also expect exactly one deletion, of the
 * same instance, leaving its countdown at 0.
 */
package com.im.bm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.im.bm.AppDriver;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Burn after read: a read message counts down its seconds, then is deleted and taken off the chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageTimeUtilsTest {

    @Test
    public void aBurnAfterReadMessageCountsDownThenGoes() {
        List<Integer> shown = new ArrayList<>();
        List<IMMessage> gone = new ArrayList<>();
        MessageTimeUtils.MessageTimerObserver chat = new MessageTimeUtils.MessageTimerObserver() {
            @Override
            public boolean filter(String conversionId) {
                // Only c1 passes the filter, so this observer is meant to see only events for that
                // conversation.
                return "c1".equals(conversionId);
            }

            @Override
            public void onMessageTimerChange(IMMessage message, int countdown) {
                shown.add(countdown);
            }

            @Override
            public void onMessageTimerDel(IMMessage message) {
                gone.add(message);
            }
        };
        MessageTimeUtils.getInstance().registerMessageTimerObserver(chat, true);
        Message message = new Message();
        message.setMessageId("m1");
        message.setConversationId("c1");
        message.setBurnAfterRead(2);
        MessageTimeUtils.getInstance().addMessage(message);
        // The second add of the same message must not start a second countdown; the size-1 check
        // on gone confirms this.
        MessageTimeUtils.getInstance().addMessage(message);   // counted once

        // The lambda yields null until the first deletion is recorded.
        AppDriver.await(() -> gone.isEmpty() ? null : true);
        // Unregistering before the assertions keeps the shared singleton free of this observer
        // even when an assertion fails.
        MessageTimeUtils.getInstance().registerMessageTimerObserver(chat, false);
        assertEquals(2, (int) shown.get(0));
        assertEquals(1, (int) shown.get(shown.size() - 1));
        assertSame(message, gone.get(0));
        assertEquals(1, gone.size());
        assertEquals(0, message.getCountdown());
    }
}
