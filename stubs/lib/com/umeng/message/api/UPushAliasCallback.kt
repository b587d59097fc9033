// Stand-in for Umeng push (com.umeng.message.api.UPushAliasCallback): the answer to an alias call.
package com.umeng.message.api

fun interface UPushAliasCallback {
    fun onMessage(isSuccess: Boolean, message: String)
}
