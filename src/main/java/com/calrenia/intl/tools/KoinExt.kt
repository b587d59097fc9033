package com.calrenia.intl.tools

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import l.c.d.m.a as Qualifier
import l.c.d.o.a as Scope

fun LifecycleOwner.createAndBindAndroidScope(
    scopeId: String,
    qualifier: Qualifier
): Scope {
    val scope = l.c.h.a.h().k(scopeId, qualifier, this)
    // Close the scope once the owner is destroyed
    lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(owner: LifecycleOwner) {
            scope.h()
        }
    })
    return scope
}

fun LifecycleOwner.getOrCreateAndroidScope(qualifier: Qualifier): Scope {
    // Ties the scope to this owner instance, e.g. qualifier value "home" with identity hash 12345
    // gives "home@12345".
    val scopeId = "${qualifier.value}@${System.identityHashCode(this)}"
    // A non-null result for this id is returned as is; only a null result creates a new scope
    // bound to this owner's lifecycle.
    return l.c.h.a.h().M(scopeId) ?: createAndBindAndroidScope(scopeId, qualifier)
}


fun LifecycleOwner.lifecycleScope(qualifier: Qualifier): Scope {
    return getOrCreateAndroidScope(qualifier)
}
