/*
 * Contract for reading one typed value out of SharedPreferences.
 */
package app.core

import android.content.SharedPreferences

//字段生成器, 用于定义一个字段
interface PrefReader<T> {
    fun read(prefs: SharedPreferences): T
}
