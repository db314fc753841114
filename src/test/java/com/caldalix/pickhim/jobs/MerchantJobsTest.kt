/*
 * Checks the merchant centre as the seeded owner of store 1 against the test backend. customerBuys
 * signs in as the default user and posts a balance-paid order directly, so the owner's screens
 * have an order and its pickcode to act on. The first test walks from the order list through code
 * verification to the order detail and the pins list. The second drives the native side of two
 * WebView forms: the store-info page's map pick reaches the page as a javascript: URL, and a
 * teacher saved through the backend shows in the list once the add page closes through its bridge.
 * Waits are often kept in a variable and asserted only after AppHost.show, so the screen is still
 * shown when a wait fails.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import com.amap.api.services.core.LatLonPoint
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.data.ShippingAddress
import com.caldalix.pickhim.http.TestBackend
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.business.BusinessEditInfoActivity
import com.caldalix.pickhim.ui.business.BusinessInfoMapActivity
import com.caldalix.pickhim.ui.business.BusinessMainActivity
import com.caldalix.pickhim.ui.business.BusinessPinDetailActivity
import com.caldalix.pickhim.ui.business.BusinessTeaAddActivity
import com.caldalix.pickhim.ui.business.BusinessTeacherActivity
import com.caldalix.pickhim.ui.business.BusinessWebActivity
import com.caldalix.pickhim.ui.business.BusinesssPinActivity
import com.caldalix.pickhim.ui.business.CodeVerifyActivity
import com.caldalix.pickhim.ui.msg.ChatListAdapter
import com.caldalix.xianmiji.http.getUserToken
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The merchant centre, signed in as the seeded owner of 星光琴行 (user 13800000002, store 1). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MerchantJobsTest {

    /** A customer's paid course order at store 1 (the buying job's own path is tested elsewhere). */
    private fun customerBuys(productId: Int): JsonObject {
        // The order is posted as the default user, so it belongs to a customer rather than the
        // owner.
        AppHost.signIn()
        // The order is paid from the balance; data.order carries the pickcode used for
        // verification below.
        return TestBackend.postForm("mall/order/saveForApi", "productId" to productId, "storeId" to 1, "count" to 1, "paymentKey" to "balance")
            .getAsJsonObject("data").getAsJsonObject("order")
    }

    @Test
    fun merchantMainShowsOrdersVerifiesTheCodeOpensTheDetailAndListsPins() {
        val server = AppHost.startBackend()
        // The seeded balance is shared by every test of the run: recharge what this one spends.
        server.log(server.t("users")[1]!!, 2, 99.0, "充值")
        val order = customerBuys(2)
        // From here on the test acts as the store owner.
        AppHost.signIn("13800000002")
        val main = Robolectric.buildActivity(BusinessMainActivity::class.java, Intent()).setup().get()
        val shown = AppHost.waitFor { AppHost.texts(main).let { "星光琴行" in it && it.any { t -> t.contains("钢琴体验课") } } }
        AppHost.show(main, "merchant-main")
        assertTrue(shown)

        // An order waiting for use opens code verification.
        AppHost.tap(main, "钢琴体验课")
        val verify = AppHost.next(main) as CodeVerifyActivity
        // An unknown code must leave the screen open with its confirm button still usable.
        verify.findViewById<EditText>(R.id.etCode).setText("00000000x")
        verify.findViewById<View>(R.id.tvConfirm).performClick()
        AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "提货码无效" }
        assertEquals("提货码无效", ShadowToast.getTextOfLatestToast())
        assertFalse(verify.isFinishing)
        assertTrue(verify.findViewById<View>(R.id.tvConfirm).isClickable)
        // The real code from the order that customerBuys posted.
        val code = order.get("pickcode").asString
        verify.findViewById<EditText>(R.id.etCode).setText(code)
        verify.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(AppHost.waitFor { verify.isFinishing })
        // Verification marks that code's pickcodes record with status 1.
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

        // A pin that the server doesn't know is answered without data: its detail stays open, empty.
        val unknown = Robolectric.buildActivity(BusinessPinDetailActivity::class.java, Intent().putExtra("id", 999)).setup().get()
        AppHost.waitFor(2000) { false }
        assertFalse(unknown.isFinishing)
    }

    /**
     * The form pages' native half (their scripts run in the WebView only): the store-info page picks its place on
     * the map, and a teacher that the add page saves shows in the teachers' list once the page closes.
     */
    @Test
    fun storeInfoPicksItsPlaceOnTheMapAndASavedTeacherShowsInTheList() {
        val server = AppHost.startBackend()
        AppHost.signIn("13800000002")
        val main = Robolectric.buildActivity(BusinessMainActivity::class.java, Intent()).setup().get()
        assertTrue(AppHost.waitFor { "星光琴行" in AppHost.texts(main) })
        main.findViewById<View>(R.id.ivInfo).performClick()
        val edit = AppHost.next(main) as BusinessEditInfoActivity
        val page = shadowOf(edit.findViewById<WebView>(R.id.webview))
        // The page URL carries the user token and store id 1, so the page's scripts act for the
        // right store.
        assertEquals("file:///android_asset/storeInfoEdit.html?sys=android&id=1&uid=${getUserToken()}&sid=1", page.lastLoadedUrl)
        (page.getJavascriptInterface("JSInteraction") as BusinessEditInfoActivity.MapBridge).jsSelectAddress()
        val pick = shadowOf(edit).nextStartedActivityForResult
        // The map screen is built by hand from the intent the edit screen started.
        val map = Robolectric.buildActivity(BusinessInfoMapActivity::class.java, pick.intent).setup().get()
        // The map's search answers a place; the user taps it.
        map.findViewById<RecyclerView>(R.id.mapView).apply { visibility = View.VISIBLE }.adapter.let { it as ChatListAdapter }.setNewData(listOf(
            BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, ShippingAddress("西湖文化广场", "浙江省杭州市西湖区", "浙江省", "杭州市", "西湖区",
                "武林西湖文化广场", LatLonPoint(30.27, 120.16)))))
        AppHost.waitFor { "西湖文化广场" in AppHost.texts(map) }
        AppHost.tap(map, "西湖文化广场")
        // Tapping a place finishes the map at once, with its result set.
        assertTrue(map.isFinishing)
        // Hands the map's result back to the edit screen, as the platform would.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        AppHost.waitFor { page.lastLoadedUrl.startsWith("javascript:") }
        // The point's 30.27 latitude and 120.16 longitude are sent longitude first, then the name,
        // then the address followed directly by its detail: 浙江省杭州市西湖区 plus 武林西湖文化广场.
        assertEquals("javascript:setAddress('120.16,30.27,西湖文化广场,浙江省杭州市西湖区武林西湖文化广场')", page.lastLoadedUrl)

        val list = Robolectric.buildActivity(BusinessTeacherActivity::class.java).setup().get()
        // 王老师 is the seeded teacher of store 1.
        assertTrue(AppHost.waitFor { "王老师" in AppHost.texts(list) })
        list.findViewById<View>(R.id.ivSearch).performClick()
        val add = AppHost.next(list) as BusinessTeaAddActivity
        val form = shadowOf(add.findViewById<WebView>(R.id.webview))
        assertEquals("file:///android_asset/teacherAdd.html?sys=android&uid=${getUserToken()}&sid=1", form.lastLoadedUrl)
        // Its picture input opens the system's chooser; the picked file goes back to the input, to be uploaded.
        var photo: Array<Uri>? = null
        // Calls onShowFileChooser as the WebView would; the params object returns fixed answers
        // for an image picker.
        form.webChromeClient.onShowFileChooser(add.findViewById(R.id.webview), ValueCallback { photo = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        })
        val chooser = shadowOf(add).nextStartedActivityForResult
        // The chooser's result must reach the page's callback as a one-element Uri array.
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/photo/7")))
        assertEquals(listOf(Uri.parse("content://media/photo/7")), photo?.toList())
        // What the page posts on 保存, then its bridge call.
        assertTrue(TestBackend.postForm("mall/teacher/save", "id" to "", "name" to "赵老师", "picture" to "", "teachingage" to 2016,
            "maindirection" to "小提琴", "tag" to "", "summary" to "音乐学院", "experience" to "", "description" to "").get("success").asBoolean)
        (form.getJavascriptInterface("JSInteraction") as BusinessWebActivity.JSBridgeInterface).jsGoBackVC()
        // Closing through the bridge finishes the add page.
        assertTrue(add.isFinishing)
        // The list shows the new teacher only after the add page has closed.
        val listed = AppHost.waitFor { "赵老师" in AppHost.texts(list) }
        AppHost.show(list, "merchant-teachers")
        assertTrue(listed)
        // The saved teacher belongs to the owner's store, id 1.
        assertEquals(1, server.find("teachers") { it.get("name").asString == "赵老师" }!!.get("storeId").asInt)
    }
}
