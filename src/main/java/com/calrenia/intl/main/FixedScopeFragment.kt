/*
 * Gives each subclass a Koin fragment scope that also resolves from its host activity's scope.
 */
package com.calrenia.intl.main

import android.os.Bundle
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.ScopeFragment

/**
 * Koin 作用域 Fragment：scope<子类> 中的定义由 get() 解析；作用域连到宿主 Activity 的作用域，
 * 所以 scope<MainActivity> 中的定义也能取到。
 */
abstract class FixedScopeFragment : ScopeFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? AndroidScopeComponent)?.let { scope.linkTo(it.scope) }
    }
}
