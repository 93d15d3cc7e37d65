/*
 * Pairs an IMMessage with a BMHelper.MsgLisenter so the two travel together as one object; both
 * references are stored as given and can be replaced through the setters.
 */
package com.im.bm.model.entity;

import com.im.bm.model.helper.BMHelper;
import com.im.bm.ui.chat.msg.IMMessage;

public class Job {
    IMMessage message;


    BMHelper.MsgLisenter msgLisenter;

    public Job(IMMessage message, BMHelper.MsgLisenter msgLisenter) {
        this.message = message;
        this.msgLisenter = msgLisenter;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

    public BMHelper.MsgLisenter getMsgLisenter() {
        return msgLisenter;
    }

    public void setMsgLisenter(BMHelper.MsgLisenter msgLisenter) {
        this.msgLisenter = msgLisenter;
    }

}
