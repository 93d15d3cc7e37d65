/*
 * Plain data holder for a card: the fields are set by whoever builds the card and read back
 * through the getters.
 */
package com.im.bm.ui.chat.attachment;

/**
 * 名片消息附件: the user (cardType 1) or group (cardType 2) a card shows, sent to peers as its JSON.
 */
public class CardAttachment extends MsgAttachment {

    /**
     * identifier and bmid are kept as two separate strings, and neither is checked or derived
     * here.
     */
    private String identifier;
    private String bmid;
    private String firstName;
    private String lastName;
    private String avatar;
    /**
     * cardType has a setter only, so it goes out with the attachment but is not read back through
     * this class.
     */
    private int cardType;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getBmid() {
        return bmid;
    }

    public void setBmid(String bmid) {
        this.bmid = bmid;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
