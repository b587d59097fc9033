/*
 * Gives a LifecycleOwner a Koin scope whose id joins the qualifier value and the owner's identity
 * hash. A scope already registered under that id in the global Koin context is reused. Otherwise a
 * new one is created with the owner as its source and closed when the owner is destroyed.
 */
package com.calrenia.intl.tools

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

fun LifecycleOwner.createAndBindAndroidScope(
    scopeId: String,
    qualifier: Qualifier
): Scope {
    val scope = GlobalContext.get().createScope(scopeId, qualifier, this)
    // Close the scope once the owner is destroyed
    lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(owner: LifecycleOwner) {
            scope.close()
        }
    })
    return scope
}

fun LifecycleOwner.getOrCreateAndroidScope(qualifier: Qualifier): Scope {
    // A qualifier value "main" and an identity hash of 12345 give "main@12345", so the same owner
    // and qualifier find the same scope on later calls.
    val scopeId = "${qualifier.value}@${System.identityHashCode(this)}"
    return GlobalContext.get().getScopeOrNull(scopeId) ?: createAndBindAndroidScope(scopeId, qualifier)
}


fun LifecycleOwner.lifecycleScope(qualifier: Qualifier): Scope {
    return getOrCreateAndroidScope(qualifier)
}
