package com.caldalix.pickhim.jobs

import android.support.design.widget.TabLayout
import android.view.View
import android.widget.EditText
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.MainActivityTab
import com.caldalix.pickhim.ui.find.NewsDetailActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The find tab's news by category, a news detail with collect and comment. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FindJobsTest {

    @Test
    fun newsByCategoryOpenDetailWhereTheUserCollectsAndComments() {
        AppHost.startBackend()
        AppHost.signIn()
        val main = Robolectric.buildActivity(MainActivityTab::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.main_tab).getTabAt(1)!!.customView!!.performClick()
        assertTrue(AppHost.waitFor { "如何培养孩子的练琴习惯" in AppHost.shown(main) })
        AppHost.tap(main, "交流")
        assertTrue(AppHost.waitFor { "周末带娃去哪儿" in AppHost.shown(main) })
        AppHost.show(main, "find-list")

        AppHost.tap(main, "周末带娃去哪儿")
        val detail = AppHost.next(main) as NewsDetailActivity
        assertTrue(AppHost.waitFor { detail.detail != null && detail.hotAdapter.data.isNotEmpty() })
        assertTrue(!detail.iscollect)
        detail.findViewById<View>(R.id.ivColllect).performClick()
        assertTrue(AppHost.waitFor { detail.iscollect })

        detail.findViewById<EditText>(R.id.et_comment).apply { AppHost.typeIn(detail, this, "科技馆也好玩") }
        detail.findViewById<View>(R.id.tvPublish).performClick()
        assertTrue(AppHost.waitFor {
            detail.hotAdapter.data.any { it.itemType == BaseMultiItemEntity.COMMON_TYPE_ITEM_2 && (it as BaseMultiItemEntity).evalRecord.content == "科技馆也好玩" }
        })
        AppHost.show(detail, "find-detail")

        // A later visit reads the collect back from the server.
        val again = Robolectric.buildActivity(NewsDetailActivity::class.java, detail.intent).setup().get()
        assertTrue(AppHost.waitFor { again.detail != null })
        assertTrue(again.iscollect)
    }
}
