/*
 * Drives a page's Toolbar from bridge data. bindToolbar must run first: it assigns the lateinit
 * toolbar, the close icon and, in centered mode, the title view that the other methods use.
 * setNavigation sets the title, then adds one right-hand menu button whose base64 icon is decoded
 * on a background dispatcher; pressing it calls the page's "onRightButtonPress" handler.
 */
package app.bridge

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.calrenia.circus.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NavBarController(private val page: CircusPage) {

    private lateinit var toolbar: Toolbar
    private lateinit var centerTitle: TextView
    private lateinit var closeIv: ImageView
    private val options = page.context.options

    private fun addRightButton(title: String, drawable: Drawable? = null) {
        // Clearing first keeps at most one right button, so repeated setNavigation calls replace
        // it rather than stack new ones.
        toolbar.menu.clear()
        val metaButton = toolbar.menu.add(title)
        metaButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        metaButton?.setOnMenuItemClickListener {
            page.callHandler("onRightButtonPress")
            true
        }
        metaButton.setIcon(drawable)
    }

    fun hideToolbar() {
        toolbar.visibility = View.GONE
    }

    // Decodes a base64-encoded image off the main thread; null if decoding fails
    suspend fun loadMenuIconDrawable(icon: String?): Drawable? = withContext(Dispatchers.Default) {
        try {
            val bits = Base64.decode(icon, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(bits, 0, bits.size)
            BitmapDrawable(toolbar.resources, bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun setNavigation(navigation: Navigation) {
        if (options.centerTitle) {
            centerTitle.text = navigation.title
        } else {
            toolbar.title = navigation.title
            toolbar.subtitle = navigation.subTitle
        }
        val length = navigation.rightButtonIcon.length
        // Icons of 1 to 38527 characters are decoded. An empty or longer icon falls back to a
        // title-only button, but only when a title exists; for example, an empty icon with title
        // "Save" adds a plain "Save" item.
        if (length in 1 until 38528) {
            page.lifecycleOwner.lifecycleScope.launch {
                val drawable = loadMenuIconDrawable(navigation.rightButtonIcon)
                addRightButton(navigation.rightButtonTitle, drawable)
            }
        } else if (navigation.rightButtonTitle.length > 0) {
            addRightButton(navigation.rightButtonTitle)
        }
    }

    fun setTitle(title: String) {
        if (options.centerTitle) {
            centerTitle.text = title
        } else
            toolbar.title = title
    }

    fun bindToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
        toolbar.visibility = View.VISIBLE
        toolbar.setNavigationOnClickListener {
            page.context.handleBack()
        }
        if (!options.showNavigationIcon)
            toolbar.navigationIcon = null
        if (options.centerTitle) {
            // The centered title view is looked up only when centerTitle is set, and setTitle and
            // setNavigation touch it only in that mode.
            centerTitle = toolbar.findViewById(R.id.tv_center_title)
            centerTitle.visibility = View.VISIBLE
        }
        closeIv = toolbar.findViewById(R.id.iv_nav_close)
        // The close icon starts hidden until setCloseVisible shows it. Tapping it calls
        // container.goBack directly, skipping the page's back handling that the navigation icon
        // goes through.
        closeIv.visibility = View.GONE
        closeIv.setOnClickListener {
            page.context.container.goBack()
        }
    }

    fun setCloseVisible(visible: Boolean) {
        closeIv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showToolbar() {
        toolbar.visibility = View.VISIBLE
    }

}
