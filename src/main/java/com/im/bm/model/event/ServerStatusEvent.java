package com.im.bm.model.event;

/**
 * Posted on the EventBus when the long link's state changes: connecting, failed, or connected and
 * registered.
 */
public class ServerStatusEvent {
    public static final int REGISTERUSEROK = 1;
    public static final int CONNECTTING = 2;
    public static final int CONNECTFAILD = 3;

    private final int status;

    public ServerStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
