/*
 * Binds and unbinds the user's push alias through PushAgent, always under the one fixed alias
 * type, and remembers the last alias in SharedPreferences. saveAlias sets the alias and stores it.
 * clearStoredAlias later reads that stored value, deletes it from the push service and blanks it,
 * so the two calls pair up across sessions. Results arrive only in callbacks and are only logged,
 * so callers never learn whether an operation failed.
 */
package app.analytics

import android.app.Application
import android.content.SharedPreferences
import androidx.core.content.edit
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushAliasCallback
import app.core.LoggerFacade

class PushAliasManagerImpl(
    private val application: Application,
    private val preferences: SharedPreferences
) : PushAliasManager {

    companion object {
        /** 推送别名类型为固定值  */
        const val ALIAS_TYPE = "DFHQCF"
        const val ALIAS_KEY = "push_alias"
    }

    private fun logAliasResult(action: String, result: Boolean, error: String) {
        LoggerFacade.info("推送别名操作：别名类型=$ALIAS_TYPE,$action=$result,message=$error")
    }

    override fun addAlias(aliasId: String) {
        val pushAgent = PushAgent.getInstance(application)
        pushAgent.addAlias(aliasId, ALIAS_TYPE, UPushAliasCallback { isSuccess, message ->
            logAliasResult("addAlias", isSuccess, message)
        })
    }

    override fun deleteAlias(aliasId: String) {
        val pushAgent = PushAgent.getInstance(application)
        pushAgent.deleteAlias(aliasId, ALIAS_TYPE, UPushAliasCallback { isSuccess, message ->
            logAliasResult("deleteAlias", isSuccess, message)
        })
    }

    /**
     * Does nothing when the stored value is empty, such as before any saveAlias or after an
     * earlier clear. The stored value is blanked without waiting for the delete callback.
     */
    override fun clearStoredAlias() {
        val alias = preferences.getString(ALIAS_KEY, "")
        if (alias?.isNotEmpty()!!) {
            deleteAlias(alias)
            preferences.edit {
                putString(ALIAS_KEY, "")
            }
        }
    }

    override fun saveAlias(aliasId: String) {
        setAlias(aliasId)
        preferences.edit {
            putString(ALIAS_KEY, aliasId)
        }
    }

    override fun setAlias(aliasId: String) {
        PushAgent.getInstance(application)
            .setAlias(aliasId, ALIAS_TYPE, UPushAliasCallback { isSuccess, message ->
                logAliasResult("setAlias", isSuccess, message)
            })
    }
}
