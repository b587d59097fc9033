/*
 * Adds a lambda-based overload of Lifecycle.addObserver that links two callbacks to lifecycle
 * events through an anonymous LifecycleEventObserver.
 */
package com.calrenia.circus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * onCreate fires on ON_CREATE; on ON_DESTROY the observer calls onDestroy, then removes
 * itself.
 */
fun Lifecycle.addObserver(onCreate: () -> Unit, onDestroy: () -> Unit) {
    addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // All other events, such as ON_START or ON_RESUME, are ignored.
            when (event) {
                Lifecycle.Event.ON_CREATE -> onCreate()
                Lifecycle.Event.ON_DESTROY -> {
                    onDestroy()
                    // Removal goes through the lifecycle that sent the event, after onDestroy has
                    // run.
                    source.lifecycle.removeObserver(this)
                }
                else -> Unit
            }
        }
    })
}
