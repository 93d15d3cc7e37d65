/*
 * Plain holder for a message id, conversation id, device number and identifier, all set by its
 * only constructor.
 */
package com.im.bm.model.entity;

public class NeedSenderKey {
    public String messageId;
    public String conversationId;
    public int DeviceId;
    public String identifier;

    public NeedSenderKey(String messageId, String conversationId, int deviceId, String identifier) {
        this.messageId = messageId;
        this.conversationId = conversationId;
        // Assigned without "this." because the field DeviceId differs in case from the parameter
        // deviceId.
        DeviceId = deviceId;
        this.identifier = identifier;
    }
}
