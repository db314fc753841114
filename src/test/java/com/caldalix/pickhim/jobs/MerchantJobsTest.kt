package com.caldalix.pickhim.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.ui.business.BusinessMainActivity
import com.caldalix.pickhim.ui.business.BusinesssPinActivity
import com.caldalix.pickhim.ui.business.CodeVerifyActivity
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

/** The merchant centre, signed in as the seeded owner of 星光琴行 (user 13800000002, store 1). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MerchantJobsTest {

    /** A customer's paid course order at store 1 (the buying job's own path is tested elsewhere). */
    private fun customerBuys(productId: Int): JsonObject {
        AppHost.signIn()
        val body = FormBody.Builder().add("productId", "$productId").add("storeId", "1").add("count", "1")
            .add("paymentKey", "balance").build()
        val req = Request.Builder().url(System.getProperty("pickhim.baseUrl") + "mall/order/saveForApi")
            .header("Authentication", getUserToken()).post(body).build()
        return JsonParser().parse(OkHttpClient().newCall(req).execute().body()!!.string()).asJsonObject
            .getAsJsonObject("data").getAsJsonObject("order")
    }

    @Test
    fun merchantMainShowsOrdersVerifiesTheCodeOpensTheDetailAndListsPins() {
        val server = AppHost.startBackend()
        // The seeded balance is shared by every test of the run: recharge what this one spends.
        server.log(server.t("users")[1]!!, 2, 99.0, "充值")
        val order = customerBuys(2)
        AppHost.signIn("13800000002")
        val main = Robolectric.buildActivity(BusinessMainActivity::class.java, Intent()).setup().get()
        val shown = AppHost.waitFor { AppHost.texts(main).let { "星光琴行" in it && it.any { t -> t.contains("钢琴体验课") } } }
        AppHost.show(main, "merchant-main")
        assertTrue(shown)

        // An order waiting for use opens code verification.
        AppHost.tap(main, "钢琴体验课")
        val verify = AppHost.next(main) as CodeVerifyActivity
        verify.findViewById<EditText>(R.id.etCode).setText("00000000x")
        verify.findViewById<View>(R.id.tvConfirm).performClick()
        AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "提货码无效" }
        assertEquals("提货码无效", ShadowToast.getTextOfLatestToast())
        assertFalse(verify.isFinishing)
        val code = order.get("pickcode").asString
        verify.findViewById<EditText>(R.id.etCode).setText(code)
        verify.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(AppHost.waitFor { verify.isFinishing })
        assertEquals(1, server.find("pickcodes") { it.get("pickcode").asString == code }!!.get("status").asInt)
        // Once used, the order opens its detail with the code.
        assertTrue(AppHost.waitFor { AppHost.texts(main).contains("已验证") })
        AppHost.tap(main, "钢琴体验课")
        val detail = AppHost.next(main)!!
        val detailShown = AppHost.waitFor { AppHost.texts(detail).contains("券码：$code") }
        AppHost.show(detail, "merchant-order-detail")
        assertTrue(detailShown)

        main.findViewById<View>(R.id.tvPinList).performClick()
        val pins = AppHost.next(main) as BusinesssPinActivity
        val listed = AppHost.waitFor { AppHost.texts(pins).any { it.contains("钢琴体验课") } }
        AppHost.show(pins, "merchant-pins")
        assertTrue(listed)
    }
}
