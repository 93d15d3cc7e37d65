/*
 * Serializes the runtime object, including subclass fields, to JSON with Gson.
 */
package com.im.bm.ui.chat.attachment;

import com.google.gson.Gson;

import java.io.Serializable;

public class MsgAttachment implements Serializable {
    public String toJson() {
        return new Gson().toJson(this);
    }
}
