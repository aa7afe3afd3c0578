package com.zalvino.student.event;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Thin wrapper over the default EventBus.
 */
public class EventManager {

    private static final String TAG = "EventManager";

    /**
     * Registers the subscriber once. A class without @Subscribe methods is not an error here:
     * EventBus refuses it, and the refusal is only logged.
     */
    public static void register(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            return;
        }
        try {
            eventBus.register(subscriber);
        } catch (EventBusException e) {
            Log.w(TAG, "register: " + e.getMessage());
        }
    }

    public static void unregister(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    public static void sendEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
