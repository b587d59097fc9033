/*
 * Adapts a callback into an observer of Event values, calling it with content that
 * getContentIfNotHandled returns non-null.
 */
package com.calrenia.andbox

import androidx.lifecycle.Observer
import app.core.Event

class ValueEventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.run {
            onEventUnhandledContent(this)
        }
    }
}
