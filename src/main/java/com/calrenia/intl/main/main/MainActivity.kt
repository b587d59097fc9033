/*
 * Hosts the navigation graph behind a bottom bar of four animated tabs, and opens the tab named by
 * the intent, both on creation and on each new intent. It observes the user's saved preferences
 * from MainViewModel; if the language differs, it stores it, applies it and broadcasts it. It also
 * forwards sticky router URIs to navigateRoot. navController is set first because openTab depends
 * on it.
 */
package com.calrenia.intl.main.main

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import app.common.util.LanguageUtil
import app.common.util.MenuItem
import app.common.util.navigateRoot
import app.common.util.setupLottieWithNavController
import app.inject.modules.CacheKeys
import com.alibaba.android.arouter.facade.annotation.Route
import com.calrenia.intl.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 主页面：首页、理财、资讯、我的四个 tab。路由参数 tab（名称或序号）选中 tab，item 作为 "currentIndex" 交给该 tab；
 * 启动时经 "router" 传来的外部链接在这里打开。
 */
@Route(path = "/main/main")
class MainActivity : ScopeActivity() {
    private val mainViewModel by viewModel<MainViewModel>()
    private val settingSp by inject<SharedPreferences>(CacheKeys.settingKey)
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The cast assumes nav_host_fragment is a NavHostFragment. navController must be assigned
        // here before openTab runs below.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_nav)
        bottomNav.setupLottieWithNavController(arrayOf(
            MenuItem(R.id.nav_home, R.string.title_home, R.raw.main_tab_lottie, R.drawable.main_tab_checked, R.drawable.main_tab_unchecked),
            MenuItem(R.id.nav_finance, R.string.main_tab_finance, R.raw.main_tab_lottie, R.drawable.main_tab_checked, R.drawable.main_tab_unchecked),
            MenuItem(R.id.nav_information, R.string.main_tab_information, R.raw.main_tab_lottie, R.drawable.main_tab_checked, R.drawable.main_tab_unchecked),
            MenuItem(R.id.nav_mine, R.string.main_tab_mine, R.raw.main_tab_lottie, R.drawable.main_tab_checked, R.drawable.main_tab_unchecked)
        ), navController)
        // NavigationUI links item selection to navigation, so setting selectedItemId in openTab
        // navigates to that tab's destination.
        NavigationUI.setupWithNavController(bottomNav, navController)
        // An intent without a recognised tab extra leaves the start destination showing.
        openTab(intent)
        // The user's saved language preference replaces the local one and the tabs reload.
        mainViewModel.preferencesInfo.observe(this, Observer {
            // Only a non-empty language that differs from the stored one triggers a switch. If the
            // received language equals the stored one, nothing is written, applied or posted.
            if (it.language.isNotEmpty() && it.language != settingSp.getString(LanguageUtil.SP_LANGUAGE_LABEL, "")) {
                settingSp.edit().putString(LanguageUtil.SP_LANGUAGE_LABEL, it.language).apply()
                LanguageUtil.setAppLanguage(this, it.language)
                // The setting is stored before the broadcast, so "languageChangeMain" subscribers
                // that read it see the new value.
                LiveEventBus.get<Any>("languageChangeMain").post(it.language)
            }
        })
        // Starts the fetch. The result arrives through the observer registered above.
        mainViewModel.getSetPreferences()
        // observeSticky also delivers a URI posted before this activity started observing, so a
        // link posted during launch is still opened here.
        LiveEventBus.get("router", Uri::class.java).observeSticky(this, Observer { navigateRoot(it) })
    }

    /**
     * Honours the tab extras when an existing instance receives a new intent. Only the passed
     * intent is read; the activity's own intent is not replaced.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openTab(intent)
    }

    private fun openTab(intent: Intent) {
        // Accepts a tab's name or its position as a string: "finance" and "1" both pick
        // nav_finance. Any other value, or no extra, returns without changing the tab.
        val destination = when (intent.getStringExtra("tab")) {
            "home", "0" -> R.id.nav_home
            "finance", "1" -> R.id.nav_finance
            "information", "2" -> R.id.nav_information
            "mine", "3" -> R.id.nav_mine
            else -> return
        }
        // An item extra that is not an integer, such as "abc", counts as absent.
        val index = intent.getStringExtra("item")?.toIntOrNull()
        if (index == null) {
            // Without an item, selecting the bar item navigates through NavigationUI and keeps the
            // highlight in step.
            findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = destination
        } else {
            // With an item, the controller navigates directly so the destination gets
            // currentIndex. For example, tab=1 and item=1 open finance with currentIndex 1, which
            // FinanceFragment uses to pick its page.
            navController.navigate(destination, bundleOf("currentIndex" to index))
        }
    }
}
