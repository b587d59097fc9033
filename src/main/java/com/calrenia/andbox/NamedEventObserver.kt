/*
 * Like EventObserver, but passes the event's name; a null event or false markHandled() fires
 * nothing.
 */
package com.calrenia.andbox

import androidx.lifecycle.Observer
import app.core.Event

/**
 * 只关心事件名称；每个事件只触发一次
 */
class NamedEventObserver(private val onEventUnhandled: (String) -> Unit) : Observer<Event<*>> {
    override fun onChanged(event: Event<*>?) {
        if (event?.markHandled() == true) onEventUnhandled(event.name)
    }
}
