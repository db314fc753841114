/*
 * Runs order flows against the AppHost backend. Each order is created directly with
 * RetrofitService.saveForApi as the signed-in user, and the test then checks how the order screens
 * show it. The first test takes an order from pending through balance payment, verification of its
 * pick code by the store account, and a published comment. The second cancels a pending order from
 * the list, and the third recreates an order page. Screens are opened with OpenHandler from a bare
 * host activity, and AppHost.next returns each screen the previous one started.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.center.OrderRefundActivity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.user.OrderCommentActivity
import com.caldalix.pickhim.ui.user.OrderDetailActivity
import com.caldalix.pickhim.ui.user.OrderWaitPayCommitActivity
import com.caldalix.pickhim.ui.user.UserOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** My orders by state, detail, paying a pending order, the pick code as QR, refund and comment. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OrderJobsTest {

    /**
     * An empty activity that serves only as the context OpenHandler starts screens from.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun pendingOrderListedPaidFromBalanceThenShowsItsCodeAndIsCommented() {
        AppHost.startBackend()
        AppHost.signIn()
        // An order left unpaid (WeChat pay answers unpaid here) waits in "待付款".
        val order = RetrofitService.getInstance().saveForApi(2, 1, 1, "wechatapp").execute().body()!!.data!!.order!!
        val home = host()
        // State 1 is expected to open the list on its pending page, where the new order's row must
        // appear.
        OpenHandler.startUserOrderActivity(home, 1)
        val list = AppHost.next(home)!!
        // Rows are matched by the labelled order number, which is the text the list shows.
        assertTrue(AppHost.waitFor { AppHost.texts(list).contains("订单编号：" + order.orderno) })
        AppHost.show(list, "11-orders-wait-pay")
        AppHost.tap(list, "订单编号：" + order.orderno)

        val detail = AppHost.next(list) as OrderDetailActivity
        assertTrue(AppHost.waitFor { detail.findViewById<TextView>(R.id.tvOrderNo).text.toString() == order.orderno })
        AppHost.tap(detail, "立即付款")
        val pay = AppHost.next(detail) as OrderWaitPayCommitActivity
        assertTrue(AppHost.waitFor { AppHost.texts(pay).contains("余额支付") })
        AppHost.tap(pay, "余额支付")
        pay.findViewById<View>(R.id.tvPay).performClick()
        // Paying finishes both the pay screen and the detail behind it, which is why a fresh
        // detail is opened afterwards.
        assertTrue(AppHost.waitFor { pay.isFinishing && detail.isFinishing })

        // Paid: the detail shows the pick code and its QR image; refund opens its screen.
        OpenHandler.startOrderDetailActivity(list, order.id)
        val paid = AppHost.next(list) as OrderDetailActivity
        assertTrue(AppHost.waitFor { paid.findViewById<View>(R.id.linCard).visibility == View.VISIBLE })
        // The label prefix is stripped from the code text, and the 8 characters that remain are
        // the code the store verifies below.
        val code = paid.findViewById<TextView>(R.id.tvCard).text.toString().removePrefix("券码：")
        assertEquals(8, code.length)
        assertNotNull(paid.findViewById<ImageView>(R.id.ivQrcode).drawable)
        AppHost.show(paid, "11-order-paid")
        paid.findViewById<View>(R.id.tvRefund).performClick()
        assertTrue(AppHost.next(paid) is OrderRefundActivity)

        // The store verifies the code; the order then waits for the buyer's comment.
        AppHost.signIn("13800000002")
        // Verification runs as the store account, and the buyer signs back in before the order is
        // reopened.
        assertTrue(RetrofitService.getInstance().consumePickcode(code).execute().body()!!.success)
        AppHost.signIn()
        OpenHandler.startOrderDetailActivity(list, order.id)
        val used = AppHost.next(list) as OrderDetailActivity
        // The comment button has to be both visible and labelled for commenting; being present in
        // the layout is not enough.
        assertTrue(AppHost.waitFor { used.findViewById<TextView>(R.id.tvComment).let { it.isShown && it.text.toString() == "评价" } })
        AppHost.tap(used, "评价")
        val comment = AppHost.next(used) as OrderCommentActivity
        // Setting progress to 5 gives the score, and the text fills the content, before
        // publishing.
        comment.findViewById<RatingBar>(R.id.ratingBar).progress = 5
        comment.findViewById<EditText>(R.id.etContent).setText("孩子很喜欢钢琴课")
        comment.findViewById<View>(R.id.tvPublish).performClick()
        assertTrue(AppHost.waitFor { comment.isFinishing })
        // Once the comment is published, the detail hides its comment button.
        assertTrue(AppHost.waitFor { used.findViewById<View>(R.id.tvComment).visibility == View.GONE })
    }

    @Test
    fun pendingOrderCancelledFromTheListLeavesIt() {
        AppHost.startBackend()
        AppHost.signIn()
        val order = RetrofitService.getInstance().saveForApi(2, 1, 1, "alipayapp").execute().body()!!.data!!.order!!
        val home = host()
        OpenHandler.startUserOrderActivity(home, 1)
        val list = AppHost.next(home)!!
        val row = "订单编号：" + order.orderno
        assertTrue(AppHost.waitFor { AppHost.texts(list).contains(row) })
        // 待点评 and back: the pager destroys the views of the pages it leaves; the cancel reloads them too.
        AppHost.tap(list, "待点评")
        // Each pause gives the pager time to drop and rebuild page views before the next tap.
        AppHost.waitFor(1000) { false }
        AppHost.tap(list, "待付款")
        AppHost.waitFor(1000) { false }
        AppHost.tap(list, "取消订单")
        // The cancel asks for confirmation, and tv_sure confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // The row has to disappear, which requires the pending page to reload after the cancel.
        assertTrue(AppHost.waitFor { !AppHost.texts(list).contains(row) })
    }

    /** A state's page that the system recreates, as on a rotation, still lists that state alone. */
    @Test
    fun recreatedOrderPageKeepsItsState() {
        AppHost.startBackend()
        AppHost.signIn()
        val order = RetrofitService.getInstance().saveForApi(2, 1, 1, "wechatapp").execute().body()!!.data!!.order!!
        // itemPosition 3 opens the awaiting-comment state, where the new unpaid order must not
        // appear.
        val controller = Robolectric.buildActivity(UserOrderActivity::class.java, Intent().putExtra("itemPosition", 3)).setup()
        // This holds only when that state's empty message shows and the unpaid order's row does
        // not, so a page that lost its state and listed every order would fail.
        fun waitsForComment() = AppHost.texts(controller.get()).let { "暂无待评价的订单" in it && "订单编号：" + order.orderno !in it }
        assertTrue(AppHost.waitFor(3000) { waitsForComment() })
        // recreate tears down and rebuilds the activity as the system would, and the same check
        // has to pass again.
        controller.recreate()
        assertTrue(AppHost.waitFor(3000) { waitsForComment() })
    }
}
