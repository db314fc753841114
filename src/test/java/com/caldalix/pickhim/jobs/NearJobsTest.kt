package com.caldalix.pickhim.jobs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.design.widget.TabLayout
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.ui.MainActivityTab
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 7: the near tab's trends, activities and comments around the user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class NearJobsTest {

    /** What [a] shows once a frame is drawn: pagers turn their pages as frames are drawn. */
    private fun shown(a: Activity): List<String> {
        val v = a.window.decorView
        v.draw(Canvas(Bitmap.createBitmap(maxOf(v.width, 1), maxOf(v.height, 1), Bitmap.Config.ARGB_8888)))
        return AppHost.texts(a)
    }

    @Test
    fun nearTabShowsTrendsActivitiesAndCommentsAround() {
        AppHost.startBackend()
        val main = Robolectric.buildActivity(MainActivityTab::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.main_tab).getTabAt(0)!!.customView!!.performClick()
        val trends = AppHost.waitFor { "今天第一次上钢琴课" in shown(main) }
        AppHost.show(main, "near-trends")
        assertTrue(trends)
        AppHost.tap(main, "Ta的活动")
        assertTrue(AppHost.waitFor { "亲子音乐会" in shown(main) })
        AppHost.show(main, "near-activities")
        AppHost.tap(main, "Ta的评价")
        assertTrue(AppHost.waitFor { "课程内容丰富" in shown(main) })
        AppHost.show(main, "near-comments")
    }
}
