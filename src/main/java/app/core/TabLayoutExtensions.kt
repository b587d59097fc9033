/*
 * Turns a TabLayout into a row of page-indicator tabs. It clears earlier listeners and tabs, then
 * builds count tabs: the selected one 16dp wide, the others 8dp, each with 2dp side margins. A
 * listener keeps the widths in step and forwards each selection to the callback.
 */
package app.core

import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout

fun TabLayout.setupIndicator(
    count: Int,
    selected: Int = 0,
    onTabSelected: (tab: TabLayout.Tab) -> Unit
) {
    clearOnTabSelectedListeners()
    removeAllTabs()
    // Wraps selected into range, so count 3 with selected 4 gives 1; a count of 0 throws
    // ArithmeticException.
    val tabSelected = selected % count
    repeat(count) { index ->
        newTab().also {
            it.tag = index
            addTab(it)
        }.view.run {
            (layoutParams as LinearLayout.LayoutParams).also {
                it.width = this@setupIndicator.context.dipIntToPx(if (index == tabSelected) 16 else 8)
                it.marginEnd = this@setupIndicator.context.dipIntToPx(2)
                it.marginStart = this@setupIndicator.context.dipIntToPx(2)
            }
        }
    }
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            (getChildAt(0) as LinearLayout).run {
                (getChildAt(tab.position) as LinearLayout).also { tabChild ->
                    (tabChild.layoutParams as LinearLayout.LayoutParams).also {
                        // Child 0 is the tab strip; reassigning layoutParams makes the tab view
                        // lay itself out again.
                        it.width = this@setupIndicator.context.dipIntToPx(16)
                        tabChild.layoutParams = it
                    }
                }
            }
            onTabSelected.invoke(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            (getChildAt(0) as LinearLayout).run {
                (getChildAt(tab.position) as LinearLayout).also { tabChild ->
                    (tabChild.layoutParams as LinearLayout.LayoutParams).also {
                        it.width = this@setupIndicator.context.dipIntToPx(8)
                        tabChild.layoutParams = it
                    }
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    })
    // The listener is already attached, so a non-first start tab goes through onTabSelected and
    // the callback.
    getTabAt(tabSelected)?.select()
}
