/*
 * Buys courses through the app's screens against the test backend and checks how each payment
 * style ends, and separately checks that the buy sheet's promotion countdown keeps running.
 * commitOrder is the shared middle step: from whichever screen opened OrderCommitActivity it waits
 * for the price, goes on to OrderPayActivity and waits for its pay styles. The pay tests therefore
 * all start paying from the same state. A bare Activity from host() serves as the launcher for
 * OpenHandler calls, and AppHost.next picks up the screen each call starts.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.data.Product
import com.caldalix.pickhim.ui.center.BusinessDetailActivity
import com.caldalix.pickhim.ui.center.OrderCommitActivity
import com.caldalix.pickhim.ui.center.OrderPayActivity
import com.caldalix.pickhim.ui.center.OrderPaySucActivity
import com.caldalix.pickhim.ui.center.ScheduleBuyFragment
import com.caldalix.pickhim.ui.handler.OpenHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * A course is bought from the store's schedule, the order committed and paid.
 * A tablet's screen: the store's sections end within it and the unfolded course list reaches past it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class BuyingJobsTest {

    /**
     * A plain Activity used only as the context that OpenHandler and the buy sheet start from.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Commits the order opened from [from] and returns the pay screen with its pay styles loaded. */
    private fun commitOrder(from: Activity): OrderPayActivity {
        val commit = AppHost.next(from) as OrderCommitActivity
        // The price arrives asynchronously; both paths here buy a course whose pay price text
        // contains 99.
        assertTrue(AppHost.waitFor { commit.findViewById<TextView>(R.id.tvPayPrice).text.contains("99") })
        AppHost.show(commit, "order-commit")
        commit.findViewById<android.view.View>(R.id.consPay).performClick()
        val pay = AppHost.next(commit) as OrderPayActivity
        // Pay styles load after the screen opens; waiting for the balance entry means the list has
        // been filled.
        assertTrue(AppHost.waitFor { AppHost.texts(pay).contains("余额支付") })
        return pay
    }

    @Test
    fun scheduleBuyCommitsTheOrderAndPaysItFromTheBalance() {
        AppHost.startBackend()
        AppHost.signIn()
        val h = host()
        OpenHandler.startStoreDetailActivity(h, 1)
        val store = AppHost.next(h) as BusinessDetailActivity
        // The teachers' header appears only once the store's data has loaded.
        assertTrue(AppHost.waitFor { AppHost.texts(store).contains("名师风采(2)") })
        // As a user does: the page scrolled down to the course list, then the group unfolded.
        val page = store.findViewById<android.view.View>(R.id.linContent)
        val courses = store.findViewById<android.view.View>(R.id.recycleView)
        // The scroll is repeated on every poll because courses.top can move while the sections
        // above it load; the wait ends once the course list's text is visible.
        assertTrue(AppHost.waitFor { page.scrollTo(0, courses.top); AppHost.texts(store).contains("钢琴启蒙课") })
        AppHost.tap(store, "购买")
        assertTrue(AppHost.waitFor { AppHost.texts(store).contains("钢琴体验课") })
        AppHost.tap(store, "钢琴体验课")
        // No assertion here: it waits up to a second for the sheet, and the title check below
        // fails if none appeared.
        AppHost.waitFor(1000) { ShadowDialog.getLatestDialog() != null }
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("钢琴体验课", sheet.findViewById<TextView>(R.id.tvTitle).text.toString())
        sheet.findViewById<android.view.View>(R.id.tvBuy).performClick()

        val pay = commitOrder(store)
        pay.findViewById<android.view.View>(R.id.tvPay).performClick()
        // Paying before a style is chosen only shows a toast.
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast())
        AppHost.tap(pay, "余额支付")
        pay.findViewById<android.view.View>(R.id.tvPay).performClick()
        var done: Activity? = null
        assertTrue(AppHost.waitFor { done = AppHost.next(pay); done != null })
        assertTrue(done is OrderPaySucActivity)
        AppHost.show(done!!, "pay-success")
    }

    /** A promoted course's sheet counts down to the promotion's end for as long as it stays open. */
    @Test
    fun promotionCountdownKeepsTickingWhileTheSheetIsOpen() {
        val product = Product().apply {
            name = "创意美术 8课时"; price = 800.0; promotionPrice = 680.0; originalPrice = false
            // An end time 86,400,000 ms (one day) ahead, so the countdown has time left throughout
            // the test.
            promotionEndtime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + 86_400_000))
        }
        val sheet = ScheduleBuyFragment().apply { arguments = Bundle().apply { putSerializable("product", product) } }
        sheet.show(host().fragmentManager, "sheet")
        // Advances the main looper's clock twelve seconds, so any ticker posted there has run well
        // past its first tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        val shown = sheet.tvAcTime.text.toString()
        // A further change within five seconds shows the countdown still ticks after those twelve
        // seconds.
        assertTrue(AppHost.waitFor(5000) { sheet.tvAcTime.text.toString() != shown })
    }

    @Test
    fun weChatAndAlipayLeaveTheOrderUnpaid() {
        // Neither pay app is here: WeChat's request goes nowhere and Alipay answers unpaid.
        AppHost.startBackend()
        AppHost.signIn()
        // Each style gets a fresh launcher and a fresh order.
        for (style in listOf("微信支付", "支付宝")) {
            val h = host()
            OpenHandler.startOrderCommitActivity(h, 2)
            val pay = commitOrder(h)
            AppHost.tap(pay, style)
            pay.findViewById<android.view.View>(R.id.tvPay).performClick()
            // Cleared after the click so that an older toast cannot satisfy the Alipay check.
            ShadowToast.reset()
            // Alipay must produce some toast other than 成功; for WeChat, nothing is expected, so it
            // waits a fixed two seconds.
            if (style == "支付宝") assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast().let { it != null && it != "成功" } })
            else AppHost.waitFor(2000) { false }
            AppHost.show(pay, "pay-$style")
            assertTrue(AppHost.next(pay) !is OrderPaySucActivity)
        }
    }

    @Test
    fun balancePayWithoutEnoughMoneyStaysOnThePayScreen() {
        AppHost.startBackend()
        // Not enough balance only shows a toast: no screen is started and the pay screen stays
        // open.
        AppHost.signIn("13800000003") // a balance of 0
        val h = host()
        OpenHandler.startOrderCommitActivity(h, 2)
        val pay = commitOrder(h)
        AppHost.tap(pay, "余额支付")
        pay.findViewById<android.view.View>(R.id.tvPay).performClick()
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "余额不足" })
        assertEquals(null, AppHost.next(pay))
        assertTrue(!pay.isFinishing)
    }
}
