/*
 * Opens the detail page of store 1 and follows each way off it: coupon cards, address map, store
 * info, collecting, error report, complaint with a photo, teachers and comments. Screens are found
 * by their visible text through AppHost.texts and AppHost.tap and taken with AppHost.next.
 * morePopup opens the more menu anew each time it is needed. Backend tables confirm what was
 * saved: a collect survives reopening the store, and reports carry the chosen reason, the detail
 * text and the uploaded picture.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.stubs.s
import com.caldalix.pickhim.ui.center.BusinessDetailActivity
import com.caldalix.pickhim.ui.center.BusinessErrorActivity
import com.caldalix.pickhim.ui.center.BusinessReportActivity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Store detail and what opens from it. A tall screen keeps the whole detail page in view. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class StoreJobsTest {

    /**
     * The detail is started by OpenHandler from a throwaway host and taken with AppHost.next. The
     * cast fails if any other screen was started.
     */
    private fun openStore(id: Int): BusinessDetailActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OpenHandler.startStoreDetailActivity(host, id)
        return AppHost.next(host) as BusinessDetailActivity
    }

    /**
     * The more button shows its menu as a PopupWindow. Reading the latest popup right after the
     * click returns the one that click opened.
     */
    private fun morePopup(store: BusinessDetailActivity): PopupWindow {
        store.findViewById<View>(R.id.ivMore).performClick()
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    }

    @Test
    fun storeDetailShowsItsSectionsAndIsCollectedAndCorrected() {
        val backend = AppHost.startBackend()
        AppHost.signIn()
        val store = openStore(1)
        // Waiting for the teacher and comment texts makes sure those sections have loaded before
        // show captures the page.
        assertTrue(AppHost.waitFor { AppHost.texts(store).containsAll(listOf("王老师", "钢琴启蒙课", "老师很耐心，孩子很喜欢")) })
        val shown = AppHost.show(store, "store-detail")
        assertTrue(shown.containsAll(listOf("星光琴行", "文三路100号", "名师风采(2)", "1/2", "李老师")))
        // The offer text is matched by its start only.
        assertTrue(shown.any { it.startsWith("满500") })

        store.findViewById<View>(R.id.linCard).performClick()
        var cards: Dialog? = null
        // The loop rereads the latest dialog until the coupon dialog shows 立即领取 in its state view.
        // Tapping that state claims the coupon and closes the dialog.
        assertTrue(AppHost.waitFor { cards = ShadowDialog.getLatestDialog(); cards?.findViewById<TextView>(R.id.tvState)?.text == "立即领取" })
        cards!!.findViewById<View>(R.id.tvState).performClick()
        assertTrue(AppHost.waitFor { !cards!!.isShowing })

        // AppHost.tap finds a view by its text. The address opens a screen that shows the store's
        // name and address.
        AppHost.tap(store, "文三路100号")
        val map = AppHost.next(store)!!
        assertTrue(AppHost.texts(map).containsAll(listOf("星光琴行", "文三路100号")))
        AppHost.tap(store, "商家介绍")
        val info = AppHost.next(store)!!
        assertTrue(AppHost.waitFor { AppHost.texts(info).contains("星光琴行") })
        AppHost.show(info, "store-info")

        var popup = morePopup(store)
        val collect = popup.contentView.findViewById<TextView>(R.id.tvCollect)
        assertEquals("收藏", collect.text.toString())
        collect.performClick()
        // The popup closing is taken as the sign that the collect request was handled.
        assertTrue(AppHost.waitFor { !popup.isShowing })
        // The collect is kept by the backend: the store opened again shows it collected.
        val again = openStore(1)
        // storeDe.id becoming 1 means the second detail screen has its store data. Only then does
        // its popup reflect the saved collect.
        assertTrue(AppHost.waitFor { again.storeDe.id == 1 })
        popup = morePopup(again)
        assertEquals("已收藏", popup.contentView.findViewById<TextView>(R.id.tvCollect).text.toString())

        popup.contentView.findViewById<View>(R.id.tvError).performClick()
        val error = AppHost.next(again) as BusinessErrorActivity
        assertTrue(AppHost.texts(error).containsAll(listOf("星光琴行", "文三路100号")))
        error.findViewById<View>(R.id.tvCommit).performClick()
        // An empty commit is refused with a toast before anything is sent.
        assertEquals("举报内容或详细内容不能同时为空", ShadowToast.getTextOfLatestToast())
        // The radio button with id 4 is the 其他 choice, and its text is what reportContent stores.
        error.findViewById<RadioButton>(4).performClick() // "其他"
        error.findViewById<EditText>(R.id.etContent).setText("周末营业时间已改为10:00-18:00")
        error.findViewById<View>(R.id.tvCommit).performClick()
        assertTrue(AppHost.waitFor { error.isFinishing })
        // The report carries the picked reason and the detail.
        val report = backend.all("reports").single()
        assertEquals(listOf("其他", "周末营业时间已改为10:00-18:00"), listOf(report.s("reportContent"), report.s("reportDetail")))

        // A complaint goes with the photo picked for it, uploaded first.
        morePopup(again).contentView.findViewById<View>(R.id.tvSuggest).performClick()
        val complaint = AppHost.next(again) as BusinessReportActivity
        complaint.findViewById<View>(R.id.ivAddImg).performClick()
        val photo = File(complaint.cacheDir, "receipt.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16)) }
        // The picker result answers whatever activity the add-image tap started for a result. The
        // class of that activity is not checked.
        shadowOf(complaint).receiveResult(shadowOf(complaint).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, arrayListOf(photo.path)))
        complaint.findViewById<EditText>(R.id.etSuggest).setText("收费与价目表不符")
        complaint.findViewById<View>(R.id.tvCommit).performClick()
        assertTrue(AppHost.waitFor { complaint.isFinishing })
        val pictures = backend.all("reports").last().s("pictures")
        // The pictures value ends in the uploaded file name, and the stored bytes must equal the
        // photo's bytes.
        assertTrue(backend.files[pictures.substringAfterLast("/")]!!.second.contentEquals(photo.readBytes()))
    }

    @Test
    fun teachersAndCommentsOpenTheirDetailAndACommentIsReported() {
        AppHost.startBackend()
        AppHost.signIn("13800000003") // not the comment's writer, who gets no report button
        val store = openStore(1)
        // The teachers entry is tapped by its text, which includes the count 2, so it is waited
        // for first.
        assertTrue(AppHost.waitFor { AppHost.texts(store).contains("名师风采(2)") })
        AppHost.tap(store, "名师风采(2)")
        val style = AppHost.next(store)!!
        assertTrue(AppHost.waitFor { AppHost.texts(style).containsAll(listOf("王老师", "李老师")) })
        AppHost.show(style, "store-teachers")
        AppHost.tap(style, "李老师")
        val teacher = AppHost.next(style)!!
        assertTrue(AppHost.waitFor { AppHost.texts(teacher).contains("李老师") })
        AppHost.show(teacher, "store-teacher")

        AppHost.tap(store, "我要评价")
        val comments = AppHost.next(store)!!
        assertTrue(AppHost.waitFor { AppHost.texts(comments).contains("老师很耐心，孩子很喜欢") })
        AppHost.tap(comments, "老师很耐心，孩子很喜欢")
        val detail = AppHost.next(comments)!!
        assertTrue(AppHost.waitFor { AppHost.texts(detail).contains("老师很耐心，孩子很喜欢") })
        AppHost.show(detail, "store-comment")
        // The comment detail's point menu is a popup that holds the report entry.
        detail.findViewById<View>(R.id.ivoPint).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<View>(R.id.tv_report).performClick()
        val report = AppHost.next(detail)!!
        AppHost.tap(report, "提交")
        // Submitting with no type chosen is refused with a toast. After 不实信息 is chosen, the report
        // goes through and the screen closes.
        assertEquals("请选择你想要举报投诉的类型", ShadowToast.getTextOfLatestToast())
        AppHost.tap(report, "不实信息")
        AppHost.tap(report, "提交")
        assertTrue(AppHost.waitFor { report.isFinishing })
    }
}
