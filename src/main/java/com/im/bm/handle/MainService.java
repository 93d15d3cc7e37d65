package com.im.bm.handle;

import com.im.imlib.wrapper.remote.PushMessage;
import com.im.imlib.wrapper.remote.PushMessageHandler;

/**
 * Receives the pushes App registers it for and hands each one to every business handler; each
 * handler checks the command id itself and ignores pushes meant for the others.
 */
public class MainService implements PushMessageHandler {

    private final BusinessHandler[] handlers = {
            new MessageHandler(),
            new PushCallHandler(),
            new StatisticHandler()
    };

    @Override
    public void process(PushMessage message) {
        for (BusinessHandler handler : handlers) {
            if (handler.handleRecvMessage(message)) {
                break;
            }
        }
    }
}
