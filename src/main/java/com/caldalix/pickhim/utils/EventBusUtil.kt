/*
 * Thin wrappers over the default EventBus instance for registering, unregistering and posting
 * events.
 */
package com.caldalix.pickhim.utils

import org.greenrobot.eventbus.EventBus

object EventBusUtil {

    fun register(subscriber: Any) {
        // Checking first lets a subscriber register twice without EventBus throwing.
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun postEvent(event: Any) {
        EventBus.getDefault().post(event)
    }
}
