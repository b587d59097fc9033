/*
 * Pairs LiveData of Event with the andbox observers, which call back only when the Event's
 * markHandled() returns true. Because the handled mark lives on the Event itself, two observers of
 * one LiveData compete for it: one whose markHandled call returns false gets no callback. Each
 * function registers with observe(owner, ...) and returns the observer, like observeEvent.
 */
package app.core

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.calrenia.andbox.EventObserver
import com.calrenia.andbox.NamedEventObserver
import com.calrenia.andbox.NamedValueEventObserver
import com.calrenia.andbox.ValueEventObserver

/**
 * 扩展来自 [LiveData.observe] 到只需要关心事件通知时的订阅
 */
@MainThread
fun LiveData<out Event<Unit>>.observeEvent(
    owner: LifecycleOwner,
    onChanged: () -> Unit
): EventObserver {
    // The observer is returned so the caller can detach it early with removeObserver. Otherwise
    // LiveData drops it when owner is destroyed. observe must run on the main thread.
    return EventObserver { onChanged() }.also { observe(owner, it) }
}

/**
 * 扩展来自 [LiveData.observe] 到只需要关心事件通知和取得命名值时的订阅
 */
@MainThread
fun <T : Any?> LiveData<out Event<T>>.observeNamedValues(
    owner: LifecycleOwner,
    onChanged: (String, T?) -> Unit
): NamedValueEventObserver<T?> {
    // Same return and lifecycle rules as observeEvent; the value reaches onChanged as T?, so a
    // null value is passed through.
    return NamedValueEventObserver<T?> { name, value ->
        onChanged(name, value)
    }.also { observe(owner, it) }
}

/**
 * 扩展来自 [LiveData.observe] 到只需要关心带有命名的事件通知
 */
@MainThread
fun LiveData<out Event<Unit>>.observeNamed(
    owner: LifecycleOwner,
    onChanged: (name: String) -> Unit
): NamedEventObserver {
    // Same return and lifecycle rules as observeEvent.
    return NamedEventObserver { name -> onChanged(name) }.also { observe(owner, it) }
}

/**
 * 扩展来自 [LiveData.observe] 到只需要关心事件通知和取得事件值时的订阅
 */
@MainThread
fun <T : Any?> LiveData<out Event<T>>.observeValues(
    owner: LifecycleOwner,
    onChanged: (value: T?) -> Unit
): ValueEventObserver<T?> {
    // The event's name is dropped; only its value is passed on.
    return ValueEventObserver<T?> { value -> onChanged(value) }.also { observe(owner, it) }
}
