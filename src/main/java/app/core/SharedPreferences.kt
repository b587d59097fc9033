/*
 * Extensions that read a value through a PrefReader and write through an editor action.
 */
package app.core

import android.content.SharedPreferences

// 获取字段
operator fun <T> SharedPreferences.get(generator: PrefReader<T>): T {
    return generator.read(this)
}

// 保存字段
fun SharedPreferences.save(editable: PreferencesEditorAction) {
    val editor = this.edit()
    editable.apply(editor)
    // Edits are written asynchronously by apply().
    editor.apply()
}
