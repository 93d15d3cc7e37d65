package com.im.imlib.wrapper.remote;

/**
 * Receives the pushes of the command ids it is registered for with
 * {@link MarsServiceProxy#setOnPushMessageListener(int, PushMessageHandler)}.
 */
public interface PushMessageHandler {

    void process(PushMessage message);
}
