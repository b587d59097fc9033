package app.core

import android.content.SharedPreferences

/**
 * SharedPreferences.Editor 可执行的 action 约定
 */
fun interface PreferencesEditorAction {
    /**
     * apply edits to editor
     */
    fun apply(editor: SharedPreferences.Editor)
}
