/*
 * Covers the home tab, the category pages and search, all against the test backend. The first test
 * picks a city, checks the categories, the ads row and the city label, then opens a category page
 * and checks that its rating window keeps the price slider's full range. The search test checks
 * the empty-keyword toast, a keyword's store list and that history holds a keyword once. The last
 * checks that the more page offers every top category. seededStores is what lets checks say no
 * other store shows.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.ui.MainActivityTab
import com.caldalix.pickhim.ui.center.CenterClassifySecActivity
import com.caldalix.pickhim.ui.center.FirstClassifyMoreActivity
import com.caldalix.pickhim.ui.search.SearchMainActivity
import com.caldalix.pickhim.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The home tab (categories, banners/ads, store lists, weather), category pages, search with history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeJobsTest {

    /**
     * The seeded store names; search uses them to check that only the matching store is listed.
     */
    private val seededStores = setOf("星光琴行", "童画美术馆", "蓝鲸游泳馆", "小飞人篮球")

    @Test
    fun homeShowsCategoriesAndStoresOfThePickedCityAndOpensACategoryPage() {
        AppHost.startBackend()
        val main = Robolectric.buildActivity(MainActivityTab::class.java).setup().get()
        main.findViewById<View>(R.id.tvCity).performClick()
        val cities = AppHost.next(main)!!
        assertTrue(AppHost.waitFor { AppHost.texts(cities).contains("杭州市") })
        AppHost.tap(cities, "杭州市")
        // A seeded store appears only after the city is picked and the lists reload.
        assertTrue(AppHost.waitFor { AppHost.texts(main).any { it in seededStores } })
        val shown = AppHost.show(main, "home")
        assertTrue(shown.containsAll(listOf("艺术", "体育", "学科")))
        assertEquals("杭州市", main.findViewById<TextView>(R.id.tvCity).text.toString())
        // AMap's weather server can't be reached here: no weather is shown, and nothing breaks.
        assertEquals("", main.findViewById<TextView>(R.id.tvTemperature).text.toString())

        // The "Ta" ads row opens what each ad targets: the first, a store.
        val ads = main.findViewById<RecyclerView>(R.id.rankRecycleview)
        assertTrue(AppHost.waitFor(3000) { ads.childCount > 0 })
        ads.getChildAt(0).performClick()
        // The first ad targets store 2, which the started screen receives as its storeId extra.
        assertEquals(2, AppHost.next(main)!!.intent.getIntExtra("storeId", 0))

        AppHost.tap(main, "艺术")
        assertTrue(AppHost.waitFor(3000) { AppHost.texts(main).containsAll(listOf("钢琴", "美术")) })
        AppHost.tap(main, "钢琴")
        val category = AppHost.next(main)!!
        assertTrue(category is CenterClassifySecActivity)
        assertTrue(AppHost.waitFor { AppHost.texts(category).contains("星光琴行") })
        AppHost.show(category, "home-category")

        // The rating window, opened, closed and opened again with its sliders untouched, keeps their full range.
        val rating = category.findViewById<View>(R.id.tvRating)
        // Three clicks open, close and open the rating window without moving a slider.
        repeat(3) { rating.performClick() }
        val price = (category as CenterClassifySecActivity).seekPrice!!
        // A touch down with no move leaves the slider's value unchanged, and the end label must
        // still read the top of the range: the money sign followed by 20000+.
        price.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(Utils.moneyFlag + "20000+", price.rootView.findViewById<TextView>(R.id.tvEnd).text.toString())
    }

    @Test
    fun searchOpensTheStoreListAndKeepsEachKeywordOnceInHistory() {
        AppHost.startBackend()
        val controller = Robolectric.buildActivity(SearchMainActivity::class.java).setup()
        val search = controller.get()
        fun searchFor(keyword: String) {
            search.findViewById<EditText>(R.id.etSearch).setText(keyword)
            search.findViewById<View>(R.id.tvSearch).performClick()
        }
        // An empty keyword stops at a toast and starts no screen.
        searchFor("")
        assertEquals("搜索关键词不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(null, AppHost.next(search))

        searchFor("游泳")
        val result: Activity = AppHost.next(search)!!
        assertTrue(result is CenterClassifySecActivity)
        assertTrue(AppHost.waitFor { AppHost.texts(result).contains("蓝鲸游泳馆") })
        AppHost.show(result, "search-result")
        // The result page lists no seeded store other than the one matching 游泳.
        assertTrue(AppHost.texts(result).none { it in seededStores - "蓝鲸游泳馆" })

        // Resuming reloads the history; the same keyword is then searched a second time and the
        // history reloaded again.
        controller.pause().resume()
        searchFor("游泳")
        controller.pause().resume()
        assertTrue(AppHost.waitFor(3000) { AppHost.texts(search).contains("游泳") })
        // After two searches for 游泳 the history shows it exactly once.
        assertEquals(1, AppHost.show(search, "search-history").count { it == "游泳" })

        search.findViewById<View>(R.id.tvClear).performClick()
        assertTrue(AppHost.waitFor(3000) { !AppHost.texts(search).contains("游泳") })
    }

    /** The "more" page lists every top category, also those the category tree leaves out (the points shop's). */
    @Test
    fun moreCategoriesPageSelectsEveryTopCategory() {
        AppHost.startBackend()
        val more = Robolectric.buildActivity(FirstClassifyMoreActivity::class.java).setup().get()
        val tags = more.findViewById<LinearLayout>(R.id.firstTags)
        val tree = more.findViewById<RecyclerView>(R.id.childRecy)
        // Five top categories are expected in the tag row, and the tree below must have been
        // filled.
        assertTrue(AppHost.waitFor { tags.childCount == 5 && tree.childCount > 0 })
        for (i in 0 until tags.childCount) {
            tags.getChildAt(i).performClick()
            // Clicking a tag makes its text the page's parentName.
            assertEquals((tags.getChildAt(i) as TextView).text, more.parentName)
        }
    }
}
