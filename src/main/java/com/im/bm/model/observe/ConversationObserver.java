/*
 * Callbacks for plain conversation events from ConversationObservable. Four take only a
 * conversation id, and the top update also carries a boolean flag.
 */
package com.im.bm.model.observe;

public interface ConversationObserver {
    public void onConversationUpdate(String conversationId);
    public void onConverationDataUpdate(String conversationId);
    public void onConversationUnreadCount(String conversationId);
    public void onConversationRemove(String conversationId);
    public void onConverationTopUpdate(String identifier,boolean isTop);

}
