package com.im.imlib.wrapper.remote;

/**
 * One push: a long-link frame the server sent on its own (sequence 0), or the link status that imlib
 * reports under command id 10003 (buffer = one status digit, see IMClient).
 */
public class PushMessage {

    public int cmdId;
    public byte[] buffer;

    public PushMessage(int cmdId, byte[] buffer) {
        this.cmdId = cmdId;
        this.buffer = buffer;
    }
}
