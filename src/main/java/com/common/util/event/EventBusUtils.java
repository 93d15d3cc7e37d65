/*
 * Hands any event object to the default EventBus for its subscribers.
 */
package com.common.util.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
