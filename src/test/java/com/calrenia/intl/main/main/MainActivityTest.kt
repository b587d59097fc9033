/*
 * Robolectric test of MainActivity's bottom navigation: it checks the order of the four menu
 * items, checks that selecting an item swaps the fragment shown by the NavHostFragment, and checks
 * that a "tab" extra picks the starting tab.
 */
package com.calrenia.intl.main.main

import com.calrenia.intl.launch
import com.calrenia.intl.endTest
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.calrenia.intl.R
import com.calrenia.intl.main.main.home.HomeFragment
import com.calrenia.intl.main.main.information.InformationFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub

/** The main screen: four tabs in the bottom navigation, the start tab from the route's params. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit creates a new instance for each test method, so this reset of the shared stub runs
     * before every test.
     */
    init {
        BackendStub.shared().reset()
    }

    @After
    fun tearDown() = endTest()

    /**
     * Idles the main looper first, so a navigation still pending after a launch or tab change has
     * been applied before the primary navigation fragment is read.
     */
    private fun MainActivity.tab(): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    @Test
    fun showsFourTabs_andOpensTheGivenTab() {
        val main = launch(MainActivity::class.java)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(listOf(R.id.nav_home, R.id.nav_finance, R.id.nav_information, R.id.nav_mine),
            (0 until nav.menu.size()).map { nav.menu.getItem(it).itemId })
        assertTrue(main.tab() is HomeFragment)
        nav.selectedItemId = R.id.nav_information
        assertTrue(main.tab() is InformationFragment)

        // The extra "tab" = "information" opens the information tab and also marks its menu item
        // as selected.
        val byName = launch(MainActivity::class.java, Intent().putExtra("tab", "information"))
        assertTrue(byName.tab() is InformationFragment)
        assertEquals(R.id.nav_information, byName.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId)
    }
}
