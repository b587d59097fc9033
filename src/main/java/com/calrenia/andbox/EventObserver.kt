/*
 * Fires its callback only when a non-null event's markHandled() returns true; values are ignored.
 */
package com.calrenia.andbox

import androidx.lifecycle.Observer
import app.core.Event

/**
 * 只关心事件通知；每个事件只触发一次
 */
class EventObserver(private val onEventUnhandled: () -> Unit) : Observer<Event<*>> {
    override fun onChanged(event: Event<*>?) {
        if (event?.markHandled() == true) onEventUnhandled()
    }
}
