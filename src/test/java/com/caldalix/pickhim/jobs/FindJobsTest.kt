/*
 * Exercises the find tab's news lists and a news detail against the test backend. exchangeList
 * signs in, opens the main screen's second tab and switches from the 技巧 list to the 交流 list,
 * checking visible text with AppHost.shown at each step. The first test collects and comments on
 * an article and then reopens it with the same intent to see the collect read back. The second
 * closes an article in one list and checks that the other category's list keeps its own article.
 */
package com.caldalix.pickhim.jobs

import android.graphics.Rect
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.shadows.ShadowDialog

/** The find tab's news by category, a news detail with collect and comment. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FindJobsTest {

    /** Signed in, the find tab's 技巧 list shown, then its 交流 list. */
    private fun exchangeList(): MainActivityTab {
        AppHost.startBackend()
        AppHost.signIn()
        val main = Robolectric.buildActivity(MainActivityTab::class.java).setup().get()
        // Tab 1 is the find tab; the click goes to its custom view, which the tab draws.
        main.findViewById<TabLayout>(R.id.main_tab).getTabAt(1)!!.customView!!.performClick()
        assertTrue(AppHost.waitFor { "如何培养孩子的练琴习惯" in AppHost.shown(main) })
        AppHost.tap(main, "交流")
        assertTrue(AppHost.waitFor { "周末带娃去哪儿" in AppHost.shown(main) })
        return main
    }

    @Test
    fun newsByCategoryOpenDetailWhereTheUserCollectsAndComments() {
        val main = exchangeList()
        AppHost.show(main, "find-list")

        AppHost.tap(main, "周末带娃去哪儿")
        val detail = AppHost.next(main) as NewsDetailActivity
        // Both the article and its hot list must have loaded before the test acts on the page.
        assertTrue(AppHost.waitFor { detail.detail != null && detail.hotAdapter.data.isNotEmpty() })
        assertTrue(!detail.iscollect)
        detail.findViewById<View>(R.id.ivColllect).performClick()
        assertTrue(AppHost.waitFor { detail.iscollect })

        detail.findViewById<EditText>(R.id.et_comment).apply { AppHost.typeIn(detail, this, "科技馆也好玩") }
        detail.findViewById<View>(R.id.tvPublish).performClick()
        // A posted comment joins the hot adapter as a COMMON_TYPE_ITEM_2 entry whose evalRecord
        // carries the typed text.
        assertTrue(AppHost.waitFor {
            detail.hotAdapter.data.any { it.itemType == BaseMultiItemEntity.COMMON_TYPE_ITEM_2 && (it as BaseMultiItemEntity).evalRecord.content == "科技馆也好玩" }
        })
        AppHost.show(detail, "find-detail")

        // A later visit reads the collect back from the server.
        val again = Robolectric.buildActivity(NewsDetailActivity::class.java, detail.intent).setup().get()
        assertTrue(AppHost.waitFor { again.detail != null })
        assertTrue(again.iscollect)
    }

    /** An article closed in one category's list leaves the other categories' lists whole. */
    @Test
    fun closedArticleLeavesOnlyItsOwnList() {
        val main = exchangeList()
        // Views not shown or entirely off screen are skipped, so the title is found only in the
        // category page on display and not in any other page that also holds it.
        fun title(v: View): View? = when {
            !v.isShown || !v.getGlobalVisibleRect(Rect()) -> null
            v is TextView && v.text.toString() == "周末带娃去哪儿" -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { title(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        var row = title(main.window.decorView)!!
        // Climbs to the RecyclerView's direct child, the row, so the close button found is that
        // article's own.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.ivClose).performClick()
        // The close icon only opens a dialog; linClose confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.linClose).performClick()
        assertTrue(AppHost.waitFor { "周末带娃去哪儿" !in AppHost.shown(main) })
        AppHost.tap(main, "技巧")
        // The 技巧 list must still show its article, up to three seconds after switching back.
        assertTrue(AppHost.waitFor(3000) { "如何培养孩子的练琴习惯" in AppHost.shown(main) })
    }
}
