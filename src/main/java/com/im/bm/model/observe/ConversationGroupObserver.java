/*
 * Callbacks that ConversationObservable invokes for group conversations. Each receives the
 * conversation id. The update callback also gets three strings that notifyConversationGroupUpdate
 * passes through unchanged.
 */
package com.im.bm.model.observe;

public interface ConversationGroupObserver {
    public void onConversationGroupUpdate(String conversationId,String groupNoticec,String groupcover,String groupAll);
    public void onConversationGroupRemove(String conversationId);
    public void onConversationGroupMemberUpdate(String conversationId);
    public void onConversationGroupMemberRemove(String conversationId);

}
