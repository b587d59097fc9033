/*
 * Adds bottom navigation menu items from MenuItem configs and swaps their icons whenever the
 * NavController's destination changes. The item matching the destination gets its Lottie
 * animation, or its checked drawable below API 23, and every other item gets its unchecked
 * drawable back. Two SparseArrays keyed by item id hold the selected and unselected icons, and
 * both the setup loop and the destination listener use them.
 */
package app.common.util

import android.graphics.drawable.Drawable
import android.os.Build
import android.util.SparseArray
import android.view.Menu
import androidx.core.view.iterator
import androidx.navigation.NavController
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * 底部TAB栏，有LOTTIE图标支持，状态与Navigation同步
 *
 * @receiver BottomNavigationView
 * @param menuItemArray Array<MenuItem>
 * @param navController NavController
 */
fun BottomNavigationView.setupLottieWithNavController(menuItemArray: Array<MenuItem>, navController: NavController) {
    val lottieMap = SparseArray<Drawable>()
    val oldDrawableMap = SparseArray<Drawable>()
    for (menuItem in menuItemArray) {
        // The unchecked drawable is stored before the item is added so the listener can restore it
        // later. Menu item ids must equal navigation destination ids, because the listener
        // compares them directly.
        oldDrawableMap.put(menuItem.itemId, context.getDrawable(menuItem.iconUncheckedRes))
        menu.add(Menu.NONE, menuItem.itemId, Menu.NONE, menuItem.titleRes)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lottieMap.put(menuItem.itemId, LottieDrawable())
            // The composition loads asynchronously, so an empty LottieDrawable is stored first and
            // the listener can assign it before loading finishes.
            LottieCompositionFactory.fromRawRes(context, menuItem.lottieRawRes)
                .addListener {
                    (lottieMap[menuItem.itemId] as LottieDrawable).composition = it
                    // If this item is already selected when loading completes, playback starts
                    // here, because no later destination change may come to start it.
                    if (selectedItemId == menuItem.itemId) {
                        (lottieMap[menuItem.itemId] as LottieDrawable).playAnimation()
                    }
                }
        } else {
            lottieMap.put(menuItem.itemId, context.getDrawable(menuItem.iconCheckedRes))
        }
    }

    navController.addOnDestinationChangedListener { _, destination, _ ->
        for (item in menu) {
            if (item.itemId == destination.id) {
                when (val itemLottie = lottieMap[item.itemId]) {
                    is LottieDrawable -> {
                        item.icon = itemLottie
                        itemLottie.playAnimation()
                    }
                    else -> {
                        item.icon = itemLottie
                    }
                }
            } else {
                item.icon = oldDrawableMap[item.itemId]
            }
        }
    }
}
