/*
 * Single callback fired by notifyConversationGroupSaveToLocal, carrying a conversation id and the
 * flag passed to that method.
 */
package com.im.bm.model.observe;

public interface ConversationGroupSaveToLocalObserver {
    public void onConversationGroupSaveToLocal(String conversationId,boolean isSaveTo);
}
