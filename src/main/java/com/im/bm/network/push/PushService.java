/*
 * Plugs into the messaging library as its push message handler; process takes no action on the
 * message it receives.
 */
package com.im.bm.network.push;

import com.im.imlib.wrapper.remote.PushMessage;
import com.im.imlib.wrapper.remote.PushMessageHandler;

public class PushService implements PushMessageHandler {

    @Override
    public void process(PushMessage message) {
    }

}
