/*
 * Implements page navigation with plain activities: startPage opens a WebAppActivity and passes
 * the PageInfo as an extra. Both close and goBack finish the current activity.
 */
package app.bridge

import android.app.Activity
import android.content.Intent
import com.calrenia.circus.PageInfo
import com.calrenia.circus.WebAppActivity

class ActivityNavigator(private val activity: Activity) : PageContainer {
  override fun startPage(pageInfo: PageInfo, newStack: Boolean) {
    val intent = Intent(activity, WebAppActivity::class.java)
    intent.putExtra("circus.pageInfo", pageInfo)
    activity.startActivity(intent)
  }

  override fun close() {
    activity.finish()
  }

  override fun goBack() {
    activity.finish()
  }
}
