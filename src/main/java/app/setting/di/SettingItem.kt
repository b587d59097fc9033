/*
 * Data for a normal setting row; by default the right arrow shows, the bottom line is hidden and
 * both texts are empty.
 */
package app.setting.di

import android.view.View

data class SettingItem(
        val actionId:Int,
        val nameId:Int=0,
        val name:String="",
        val rightArrowVisibility:Int=View.VISIBLE,
        val bottomLineVisibility:Int=View.GONE,
        val rightText:String="",
        val rightMsg:Int=0
):BaseSettingItem(SettingConstants.TYPE_NORMAL)
