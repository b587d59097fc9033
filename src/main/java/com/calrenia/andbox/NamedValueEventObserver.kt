/*
 * Passes name and value only when a non-null event's markHandled() returns true; a null value
 * passes through as null.
 */
package com.calrenia.andbox

import androidx.lifecycle.Observer
import app.core.Event

/**
 * 取得事件名称和事件值；每个事件只触发一次
 */
class NamedValueEventObserver<T>(private val onEventUnhandled: (String, T?) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        if (event?.markHandled() == true) onEventUnhandled(event.name, event.value)
    }
}
