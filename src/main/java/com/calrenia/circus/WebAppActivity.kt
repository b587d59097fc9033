/*
 * Hosts web pages as fragments in one container and acts as the bridge's page container and
 * navigator holder. onCreate picks the first fragment from intent extras. startPage either
 * launches a new instance of this activity carrying a PageInfo or slides in a fragment recorded on
 * the back stack. Back presses on a web page go to the navigator, while goBack pops fragments and
 * falls back to default handling once none remain.
 */
package com.calrenia.circus

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.bridge.Circus
import app.bridge.Navigator
import app.bridge.NavigatorHolder
import app.bridge.PageContainer
import app.layout.ContentResizer
import app.layout.setStatusBarTransparent

class WebAppActivity : AppCompatActivity(), PageContainer, NavigatorHolder {
    /**
     * Created on first access, by navigator or by a back press on a web page.
     */
    private val webAppContext: Navigator by lazy {
        Circus.createPage(this, this)
    }

    override fun startPage(pageInfo: PageInfo, newStack: Boolean) {
        if (newStack) {
            val intent = Intent(this, WebAppActivity::class.java)
            // onCreate checks this key first, so the new activity opens on this page.
            intent.putExtra("circus.pageInfo", pageInfo)
            startActivity(intent)
        } else {
            val fragment = WebPageFragment.newInstanceWithPageInfo(pageInfo)
            // Pushed pages go on the back stack so goBack can pop them before finishing the
            // activity.
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.circus_anim_slide_in_right,
                            R.anim.circus_anim_slide_out_left)
                    .replace(R.id.fl_container, fragment)
                    .addToBackStack(null)
                    .commit()
        }
    }

    override fun close() {
        finish()
    }

    /**
     * 覆盖此方法以关闭字体调整,使用不随系统字体调整大小来使用字体
     */
    override fun getResources(): Resources {
        var resources = super.getResources()
        val configuration = resources.configuration
        // Resources are rebuilt only when the scale differs, for example a system scale of 1.5 is
        // reset to 1.0.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f
            val displayMetrics = resources.displayMetrics
            val configurationContext = createConfigurationContext(configuration)
            resources = configurationContext.resources
            // With fontScale at 1.0, a density of 2.0 gives a scaledDensity of 2.0, so sp sizes
            // match dp.
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale
        }
        return resources
    }

    override val navigator: Navigator
        get() = webAppContext

    override fun goBack() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            // Calls the superclass handler, bypassing the override below that routes to the
            // navigator.
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the bridge listener only when one is set.
        Circus.bridgeListener?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_container)
        // Other fragments, or an empty container, get default back handling.
        if (fragment is WebPageFragment) {
            webAppContext.handleBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTransparent()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.circus_activity_web_container)
        ContentResizer.install(this)
        val pageInfo = intent.getParcelableExtra<PageInfo>("circus.pageInfo")
        val pageUrl = intent.getStringExtra("circus.pageUrl") ?: ""
        val pageId = intent.getStringExtra("circus.pageId") ?: ""
        val pageParam = intent.getStringExtra("circus.pageParam") ?: ""
        // pageInfo wins over a non-blank URL, which wins over the app id; with no extras, empty id
        // and param strings are passed.
        val fragment = when {
            pageInfo != null -> WebPageFragment.newInstanceWithPageInfo(pageInfo)
            pageUrl.isNotBlank() -> WebPageFragment.newInstanceWithUrl(pageUrl, pageParam)
            else -> WebPageFragment.newInstanceWithAppId(pageId, pageParam)
        }
        // Not added to the back stack, so goBack finishes the activity from this page.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commit()
    }
}
