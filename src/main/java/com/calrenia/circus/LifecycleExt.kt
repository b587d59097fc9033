package com.calrenia.circus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * onStart fires on ON_CREATE, not ON_START; on ON_DESTROY the observer calls onStop, then removes
 * itself.
 */
fun Lifecycle.addObserver(onStart: () -> Unit, onStop: () -> Unit) {
    addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_CREATE -> onStart()
                Lifecycle.Event.ON_DESTROY -> {
                    onStop()
                    source.lifecycle.removeObserver(this)
                }
                else -> Unit
            }
        }
    })
}
