/*
 * Holds a message's text, its list of @-mention blocks and the id of a quoted message, as
 * package-private fields behind getters and setters.
 */
package com.im.bm.model.entity;

import java.util.List;

public class TextMessage {
    String originText; ///<  消息文字
    List<AitBlock> atMembers; ///<  信息中的@对象
    String quoteMessageID;  ///<    引用消息id

    public String getOriginText() {
        return originText;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    public List<AitBlock> getAtMembers() {
        return atMembers;
    }

    /**
     * Stores the list passed in as given, without copying, so later changes to that list show
     * through getAtMembers.
     */
    public void setAtMembers(List<AitBlock> atMembers) {
        this.atMembers = atMembers;
    }

    public String getQuoteMessageID() {
        return quoteMessageID;
    }

    public void setQuoteMessageID(String quoteMessageID) {
        this.quoteMessageID = quoteMessageID;
    }
}
