/*
 * Checks four things started through OpenHandler or a push: the share screen, a tapped push
 * message, the bundled team web page and the image viewer. Each screen is taken with AppHost.next
 * and then driven in one of three ways: by clicks, by results fed back through the activity
 * shadow, or by reflection into private members. Idling the main looper lets posted work run
 * before the checks. Whether QQ counts as installed is set per test by registering a launcher
 * entry in the shadow package manager, or by leaving it out.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.ui.ImagesActivity
import com.caldalix.pickhim.ui.ShareActivity
import com.caldalix.pickhim.ui.find.NewsDetailActivity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.pin.UserPinWebActivity
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ShareJobsTest {

    /**
     * A bare Activity is the starting point for the OpenHandler calls, which keeps these tests off
     * the app's own screens.
     */
    private fun home(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** No QQ on this host: the share answers with QQ's error, which the screen shows, and stays for another way. */
    @Test
    fun shareToQqShowsTheError() {
        AppHost.startBackend()
        val home = home()
        // Title, description and link make up the share content. The screen under test is the one
        // this call starts.
        OpenHandler.openShareActivity(home, "星光琴行", "专业钢琴启蒙", "https://share.example/store/1", "")
        val share = AppHost.next(home) as ShareActivity
        AppHost.show(share, "share")
        share.findViewById<TextView>(R.id.tv_qq).performClick()
        // The check is only that some non-empty toast appeared, not its wording, because the text
        // is QQ's error.
        assertTrue(AppHost.waitFor { ShadowToast.shownToastCount() > 0 })
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        // The screen not finishing is the "stays for another way" part of this test.
        assertFalse(share.isFinishing)
    }

    /** With QQ installed the share goes to it; its answer is shown and then the screen closes. */
    @Test
    fun shareToQqShowsQqsAnswerAndCloses() {
        AppHost.startBackend()
        // Registering a launcher entry for this package makes the MAIN/LAUNCHER query below find
        // QQ.
        val qq = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.tencent.mobileqq"; name = "com.tencent.mobileqq.Main" } }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mobileqq"), qq)
        val home = home()
        OpenHandler.openShareActivity(home, "星光琴行", "专业钢琴启蒙", "https://share.example/store/1", "")
        val share = AppHost.next(home) as ShareActivity
        share.findViewById<TextView>(R.id.tv_qq).performClick()
        // The share starts an activity for a result, with action extra shareToQQ, and the screen
        // stays open while it waits.
        val toQq = shadowOf(share).nextStartedActivityForResult
        assertEquals("shareToQQ", toQq.intent.getStringExtra("action"))
        assertFalse(share.isFinishing)
        // A key_response of {"ret":0} is fed back as QQ's answer. After the looper idles, the
        // success toast shows and the screen closes.
        shadowOf(share).receiveResult(toQq.intent, Activity.RESULT_OK, Intent().putExtra("key_response", "{\"ret\":0}"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        assertTrue(share.isFinishing)
    }

    @Test
    fun tappedPushAboutNewsOpensTheNews() {
        val app = RuntimeEnvironment.getApplication()
        // App keeps its push handler in a static made once per process; a sandbox shared with earlier tests
        // kept the one made with an earlier test's application.
        App.sHandler = App.DemoHandler::class.java.getDeclaredConstructor(android.content.Context::class.java).newInstance(app)
        // The push data is a JSON string with type cms, id 3 and categoryId 2. The started intent
        // must carry the same id and categoryId.
        MiPushClient.deliverMessage(app, MiPushMessage("新文章", mapOf("data" to """{"type":"cms","id":3,"categoryId":2}""")), true)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The news screen is started from the application, so the intent is read from the
        // application's shadow, not an activity's.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(3, opened.getIntExtra("id", 0))
        assertEquals(2, opened.getIntExtra("categoryId", 0))
    }

    /** The team page loads its bundled page with the tab; its bridge calls back into the page and closes the screen. */
    @Test
    fun webPageLoadsWithItsQueryAndItsBridgeAnswersThePage() {
        AppHost.startBackend()
        AppHost.signIn()
        val home = home()
        // The "1" passed here appears as tab=1 in the loaded page's query, followed by a uid
        // parameter.
        OpenHandler.startTaH5TeamActivity(home, "1")
        val page = AppHost.next(home) as UserPinWebActivity
        val web = page.findViewById<android.webkit.WebView>(R.id.webview)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("file:///android_asset/xuanta_h5/assemble.html?tab=1&uid="))
        // The bridge is a private field read by reflection. Its ceshi and jsGoBackVC methods are
        // then called the way the page's script would call them.
        val bridge = page.javaClass.getDeclaredField("bridge").apply { isAccessible = true }.get(page)!!
        bridge.javaClass.getMethod("ceshi", String::class.java).invoke(bridge, "a.png")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // ceshi answers by loading a javascript: URL that calls the page function of the same name
        // with the argument. That load only happens once the looper has idled.
        assertEquals("javascript:ceshi('a.png')", shadowOf(web).lastLoadedUrl)
        bridge.javaClass.getMethod("jsGoBackVC").invoke(bridge)
        assertTrue(page.isFinishing)
    }

    @Test
    fun imageViewerOpensAtThePictureAndCountsPages() {
        val home = home()
        OpenHandler.startImgsActivity(home, 1, "https://img.example/a.png,https://img.example/b.png,https://img.example/c.png")
        val viewer = AppHost.next(home) as ImagesActivity
        val num = viewer.findViewById<TextView>(R.id.tvPicNum)
        assertEquals("2/3", num.text.toString())
        assertEquals(1, viewer.findViewById<ViewPager>(R.id.viewPager).currentItem)
        viewer.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        assertEquals("3/3", num.text.toString())
    }
}
