/*
 * Pairs a conversation id with an OperatorInfo for a device-change notice. The public fields are
 * also exposed through getters and setters.
 */
package com.im.bm.model.entity;

public class UserDeviceChangeMsg {
    public String conversationId;
    public OperatorInfo operatorInfo;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }


    public OperatorInfo getOperatorInfo() {
        return operatorInfo;
    }

    public void setOperatorInfo(OperatorInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }

}
