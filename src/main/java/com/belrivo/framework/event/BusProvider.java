package com.belrivo.framework.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands out the one EventBus shared by the whole app.
 */
public class BusProvider {

    public static EventBus getEventBus3() {
        return EventBus.getDefault();
    }
}
