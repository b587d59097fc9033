// Stand-in for Umeng push (com.umeng.message.PushAgent), an outside service whose served 6.0.1 build lacks this
// API: it keeps the aliases of this app per alias type and answers each alias call through its callback.
package com.umeng.message

import android.content.Context
import com.umeng.message.api.UPushAliasCallback

class PushAgent private constructor(private val context: Context) {
    companion object {
        private var instance: PushAgent? = null

        @JvmStatic
        fun getInstance(context: Context): PushAgent = instance?.takeIf { it.context === context.applicationContext }
            ?: PushAgent(context.applicationContext).also { instance = it }
    }

    /**
     * In this stub, aliases live only in this process's memory and every call answers at once with
     * success. Umeng's PushAgent registers aliases with its server and answers later.
     */
    private val aliases = mutableMapOf<String, MutableSet<String>>()

    /** The push service's launch statistics are not kept here. */
    fun onAppStart() {
    }

    /** The alias replaces every alias of its type. */
    fun setAlias(alias: String, type: String, callback: UPushAliasCallback) {
        aliases[type] = mutableSetOf(alias)
        callback.onMessage(true, "alias set")
    }

    fun addAlias(alias: String, type: String, callback: UPushAliasCallback) {
        aliases.getOrPut(type) { mutableSetOf() }.add(alias)
        callback.onMessage(true, "alias added")
    }

    fun deleteAlias(alias: String, type: String, callback: UPushAliasCallback) {
        val removed = aliases[type]?.remove(alias) == true
        callback.onMessage(removed, if (removed) "alias deleted" else "no such alias")
    }
}
