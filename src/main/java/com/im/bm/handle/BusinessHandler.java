package com.im.bm.handle;

import com.im.imlib.wrapper.remote.PushMessage;

/**
 * Implementations check cmdId themselves and ignore pushes meant for others.
 */
public abstract class BusinessHandler {
    public abstract boolean handleRecvMessage(PushMessage pushMessage);
}
