/*
 * Tests group buys and activities whose detail screens are web pages. No page script runs here, so
 * pagePost makes the backend calls a page would make. bridge reaches the activity's private bridge
 * object so that its methods can be invoked by reflection with the JSON a page would pass. That
 * call starts the pay screen, payByBalance chooses balance and pays, and the tests then check the
 * screen that follows, the balance and the counts read back from the backend. Each test starts its
 * own backend and signs in before pagePost reads the token.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.ui.activity.AcDetailWebActivity
import com.caldalix.pickhim.ui.activity.AcSelectPayActivity
import com.caldalix.pickhim.ui.activity.AcSucWebActivity
import com.caldalix.pickhim.ui.activity.UserAcActivity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.pin.PinDetailWebActivity
import com.caldalix.pickhim.ui.pin.PinSelectPayActivity
import com.caldalix.pickhim.ui.pin.UserPinActivity
import com.caldalix.xianmiji.http.getUserToken
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Group buys (pins) and activities: the detail pages are bundled web pages whose scripts start the
 * order and hand it to the app through the JS bridge; the app pays it and lists it under my pins /
 * my activities.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PinJobsTest {

    /** What the page script sends to the backend with the user's token (the page itself runs no JS here). */
    private fun pagePost(path: String, vararg form: Pair<String, String>): JsonObject {
        // Each pair becomes one form field, in the order given.
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        // The base URL comes from the pickhim.baseUrl system property and the token from
        // getUserToken, so sign-in has to come first.
        val req = Request.Builder().url(System.getProperty("pickhim.baseUrl") + path)
            .header("Authentication", getUserToken()).post(body).build()
        // The response body is parsed as a JSON object, and a non-object body fails here.
        return JsonParser().parse(OkHttpClient().newCall(req).execute().body()!!.string()).asJsonObject
    }

    /** The page's call into the bridge the activity added as JSInteraction. */
    private fun bridge(activity: Activity): Any =
        activity.javaClass.getDeclaredField("bridge").apply { isAccessible = true }.get(activity)!!

    /**
     * Waits for an option whose text starts with the balance label, since an amount may follow it.
     * It taps that option, presses next, and polls next until it yields a screen. If none appears
     * in time the result is null.
     */
    private fun payByBalance(pay: Activity, next: () -> Activity?): Activity? {
        assertTrue(AppHost.waitFor { AppHost.texts(pay).any { it.startsWith("余额支付") } })
        AppHost.tap(pay, AppHost.texts(pay).first { it.startsWith("余额支付") })
        pay.findViewById<android.view.View>(R.id.tvNext).performClick()
        var shown: Activity? = null
        AppHost.waitFor { shown = next(); shown != null }
        return shown
    }

    @Test
    fun pinDetailPaidByBalanceShowsInMyPins() {
        val server = AppHost.startBackend()
        AppHost.signIn()
        // Users entry 1 is read from the backend store, which lets its balance be compared again
        // after paying.
        val me = server.t("users")[1]!!
        val before = me.get("basicMoney").asDouble
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        OpenHandler.openPinDetailActivity(home, 1)
        val detail = AppHost.next(home) as PinDetailWebActivity
        fun sessions() = pagePost("mall/groupBuyRule/getDetailForApp", "id" to "1").getAsJsonObject("data").getAsJsonArray("sessions")
        // 开团: the page's unpaid order; its session is open to others once paid
        val order = pagePost("mall/groupBuyOrder/save", "productId" to "2", "storeId" to "1", "groupBuyRuleId" to "1").getAsJsonObject("data")
        // Before payment the rule lists no sessions.
        assertEquals(0, sessions().size())
        // The JSON carries what the page script would hand over, with the price and order number
        // taken from the saved order.
        val json = """{"price":"${order.get("payPrice").asString}","orderNo":"${order.get("orderno").asString}","pictures":"","name":"拼课"}"""
        bridge(detail).javaClass.getMethod("spellLessonSelect", String::class.java).invoke(bridge(detail), json)
        val pay = AppHost.next(detail) as PinSelectPayActivity
        // Handing the order to the bridge closes the web detail as payment opens.
        assertTrue(detail.isFinishing)
        val team = payByBalance(pay) { AppHost.next(pay) }
        assertTrue(team is UserPinActivity)
        val listed = AppHost.waitFor { AppHost.texts(team!!).any { it.contains(order.get("productName").asString) } }
        AppHost.show(team!!, "pin-my-pins")
        assertTrue(listed)
        // The balance falls by exactly 59.0, allowing a difference of 0.001.
        assertEquals(before - 59.0, me.get("basicMoney").asDouble, 0.001)
        // After payment the first session shows one member joined.
        assertEquals(1, sessions()[0].asJsonObject.get("joinedcount").asInt)
    }

    /** Pay needs a method; a WeChat payment is handed to WeChat (not on this host) and the pin stays unpaid. */
    @Test
    fun pinPayAsksForAMethodAndWeChatLeavesItUnpaid() {
        val server = AppHost.startBackend()
        AppHost.signIn()
        // The order is saved with the wechatapp payment key, so it starts unpaid.
        val no = pagePost("mall/order/saveForApi", "productId" to "2", "storeId" to "1", "groupBuyRuleId" to "1",
            "count" to "1", "paymentKey" to "wechatapp").getAsJsonObject("data").getAsJsonObject("order").get("orderno").asString
        val pay = Robolectric.buildActivity(PinSelectPayActivity::class.java, android.content.Intent()
            .putExtra("price", "59").putExtra("orderNo", no).putExtra("pic", "").putExtra("title", "拼课")).setup().get()
        assertTrue(AppHost.waitFor { AppHost.texts(pay).contains("微信支付") })
        pay.findViewById<android.view.View>(R.id.tvNext).performClick()
        // Pressing next with no method chosen is refused with this toast.
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast())
        AppHost.tap(pay, "微信支付")
        pay.findViewById<android.view.View>(R.id.tvNext).performClick()
        // The WeChat path ends on a success toast, yet the screen stays open and the order's
        // status stays at 1, the unpaid state this test expects.
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "成功" })
        assertFalse(pay.isFinishing)
        assertEquals(1, server.find("orders") { it.get("orderno").asString == no }!!.get("orderStatus").asInt)
    }

    @Test
    fun activityDetailPaidByBalanceShowsInMyActivities() {
        AppHost.startBackend()
        AppHost.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With targetType 3 and target 1, openAd opens the web detail of activity 1.
        OpenHandler.openAd(home, com.caldalix.pickhim.data.Ad().apply { targetType = 3; target = 1 })
        val detail = AppHost.next(home) as AcDetailWebActivity
        val sign = pagePost("member/signUp/save", "activityId" to "1").getAsJsonObject("data")
        // 我的活动 lists the unpaid sign-up (once, however often 报名 is tapped) for paying
        assertEquals(sign.get("orderno"), pagePost("member/signUp/save", "activityId" to "1").getAsJsonObject("data").get("orderno"))
        // Type 0 lists exactly one record, and its payTime is empty because it has not been paid.
        assertEquals(listOf(""), pagePost("member/signUp/pageForMy", "type" to "0").getAsJsonObject("data")
            .getAsJsonArray("records").map { it.asJsonObject.get("payTime").asString })
        val json = """{"price":"20","number":"${sign.get("orderno").asString}","logo":"","title":"亲子音乐会","id":"1"}"""
        // gotoPay receives price, number holding the order number, logo, title and id, as the page
        // would send them.
        bridge(detail).javaClass.getMethod("gotoPay", String::class.java).invoke(bridge(detail), json)
        val pay = AppHost.next(detail) as AcSelectPayActivity
        val done = payByBalance(pay) { AppHost.next(pay) }
        assertTrue(done is AcSucWebActivity)
        // After the paid sign-up, 29 places remain for activity 1.
        assertEquals(29, pagePost("member/activities/getById", "id" to "1").getAsJsonObject("data").get("left").asInt)
        // Position 0 is expected to open my activities, where the paid one must be listed.
        OpenHandler.startTaAcActivity(home, 0)
        val mine = AppHost.next(home) as UserAcActivity
        val listed = AppHost.waitFor { AppHost.texts(mine).contains("亲子音乐会") }
        AppHost.show(mine, "ac-my-activities")
        assertTrue(listed)
    }
}
