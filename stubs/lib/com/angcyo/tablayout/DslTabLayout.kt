// Stand-in for DslTabLayout (com.angcyo.tablayout), which is not served: a row of tab views where one is selected;
// a tap on a tab selects it and reports the change through DslTabLayoutConfig.onSelectIndexChange.
package com.angcyo.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class DslTabLayoutConfig {
    var onSelectIndexChange: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit =
        { _, _, _, _ -> }
}

class DslTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val config = DslTabLayoutConfig()
    private var current = -1

    fun configTabLayoutConfig(action: DslTabLayoutConfig.() -> Unit) = config.action()

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { setCurrentItem(indexOfChild(it), true, true) }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        if (childCount == 0) current = -1
    }

    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        val from = current
        current = index
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
        if (notify) config.onSelectIndexChange(from, listOf(index), from == index, fromUser)
    }
}
