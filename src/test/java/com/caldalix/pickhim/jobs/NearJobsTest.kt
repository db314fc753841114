/*
 * Checks the near tab against the AppHost backend. The first test walks the tab's three sub-lists
 * from the main screen. The second makes the comments page's next-page load fail once and then
 * succeed on a retry. The failure comes from overriding one server route, and ContentRoutes puts
 * the normal routes back in a finally block, so a failed assertion cannot leave the route broken.
 */
package com.caldalix.pickhim.jobs

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.ui.MainActivityTab
import com.caldalix.pickhim.ui.activity.AcDetailWebActivity
import com.caldalix.pickhim.stubs.ContentRoutes
import com.caldalix.pickhim.stubs.Raw
import com.caldalix.pickhim.stubs.obj
import com.caldalix.pickhim.ui.near.NearCommentsActivity
import com.caldalix.pickhim.ui.near.NearFragment
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The near tab's trends, activities and comments around the user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class NearJobsTest {

    @Test
    fun nearTabShowsTrendsActivitiesAndCommentsAround() {
        AppHost.startBackend()
        AppHost.signIn()
        val main = Robolectric.buildActivity(MainActivityTab::class.java).setup().get()
        // The test relies on tab 0 being the near tab.
        main.findViewById<TabLayout>(R.id.main_tab).getTabAt(0)!!.customView!!.performClick()
        val trends = AppHost.waitFor { "今天第一次上钢琴课" in AppHost.shown(main) }
        AppHost.show(main, "near-trends")
        assertTrue(trends)
        // With the header fully shown, the page can be pulled to refresh.
        val near = main.supportFragmentManager.fragments.single { it is NearFragment }
        assertTrue(near.view!!.findViewById<View>(R.id.swipeRefreshLayout).isEnabled)
        AppHost.tap(main, "Ta的活动")
        assertTrue(AppHost.waitFor { "亲子音乐会" in AppHost.shown(main) })
        AppHost.show(main, "near-activities")
        AppHost.tap(main, "亲子音乐会")
        assertTrue(AppHost.next(main) is AcDetailWebActivity)
        AppHost.tap(main, "Ta的评价")
        assertTrue(AppHost.waitFor { "课程内容丰富" in AppHost.shown(main) })
        AppHost.show(main, "near-comments")
    }

    /** The near comments page: a next page that failed to load is asked for again when its footer is tapped. */
    @Test
    fun nearCommentsAskAgainForAFailedPage() {
        val server = AppHost.startBackend()
        // Each evaluation is tied to source merchants with sourceId 1, and the first wait expects
        // exactly these ten in the list.
        for (i in 1..10) server.insert("evals", obj("userId" to 3, "source" to "merchants", "sourceId" to 1,
            "content" to "第${i}条评价", "quote" to 0, "picture" to "", "status" to 1))
        val page = Robolectric.buildActivity(NearCommentsActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycleView)
        assertTrue(AppHost.waitFor { page.commentAdapter.data.size == 10 })

        // This is a lambda so that the last holder is looked up anew on each call, because the
        // list rebinds while loading.
        val footer = { list.findViewHolderForAdapterPosition(page.commentAdapter.itemCount - 1)?.itemView }
        // Answering the page route with a bare string instead of a page makes the next-page load
        // fail.
        server.on("mall/evalrecord/pageForVicinity") { Raw(JsonPrimitive("offline")) }
        try {
            list.scrollToPosition(page.commentAdapter.itemCount - 1)
            // A click listener on the footer shows that the failed state is displayed and can be
            // retried.
            assertTrue(AppHost.waitFor { footer()?.hasOnClickListeners() == true })
        } finally {
            // Rebuilding the routes restores the normal page handler before the retry.
            ContentRoutes(server)
        }
        footer()!!.performClick()
        // The retried page succeeds and adds three comments to the ten.
        assertTrue(AppHost.waitFor { page.commentAdapter.data.size == 13 })
    }
}
