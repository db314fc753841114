package com.caldalix.pickhim

import android.support.design.widget.TabLayout
import com.caldalix.pickhim.ui.GuideActivity
import com.caldalix.pickhim.ui.MainActivityTab
import com.caldalix.pickhim.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as its users meet it, printing each screen: the first run goes through the guide,
 * a later run through the splash countdown, to the main screen and its home tab.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStartTest {

    @Test
    fun firstRunShowsTheGuideThenLaterRunsCountDownToTheMainScreen() {
        AppHost.startBackend()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val guide = AppHost.next(splash)
        assertTrue(guide is GuideActivity)
        AppHost.show(guide!!, "1-guide")
        guide.findViewById<android.view.View>(R.id.tvStart).performClick()
        assertTrue(AppHost.next(guide) is MainActivityTab)

        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.show(again, "2-splash")
        var main: android.app.Activity? = null
        assertTrue(AppHost.waitFor { main = AppHost.next(again); main != null })
        assertTrue(main is MainActivityTab)
        val tabs = main!!.findViewById<TabLayout>(R.id.main_tab)
        assertEquals(5, tabs.tabCount)
        AppHost.show(main!!, "3-main")

        // No location fix on this host: the user picks the city, and the home tab loads it.
        main!!.findViewById<android.view.View>(R.id.tvCity).performClick()
        val cities = AppHost.next(main!!)!!
        val cityShown = AppHost.waitFor { AppHost.texts(cities).contains("杭州市") }
        AppHost.show(cities, "4-city")
        assertTrue(cityShown)
        AppHost.tap(cities, "杭州市")
        val storeShown = AppHost.waitFor { AppHost.texts(main!!).any { it in setOf("星光琴行", "童画美术馆", "蓝鲸游泳馆", "小飞人篮球") } }
        AppHost.show(main!!, "5-home")
        assertTrue(storeShown)
    }
}
