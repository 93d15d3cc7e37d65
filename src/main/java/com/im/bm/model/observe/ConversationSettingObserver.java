/*
 * Receives the encryption flag for an identifier from notifyConverationEncryptedChange.
 */
package com.im.bm.model.observe;

public interface ConversationSettingObserver {
    public void onConversationEncrypted(String identifer,boolean isEncrupted);
}
