/*
 * Follows one trend from publishing to interaction. The publish screen gets text, a picked image
 * and an address, with the picker and address activities answered through the shadow. Then the
 * test opens the user's trends list and the trend's detail, and adds a like and a comment. Each
 * later screen is taken with AppHost.next from the one before and checked through its shown texts.
 * The order matters, because the detail is opened by tapping the published text in the list.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.ui.center.TrendsDetailActivity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.user.UserTrendAddressActivity
import com.caldalix.pickhim.ui.user.UserTrendsPubActivity
import com.zhihu.matisse.ui.MatisseActivity
import java.io.File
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

/** Publish a trend with an image and an address, see it in the list, like and comment it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TrendsJobsTest {

    @Test
    fun publishATrendWithImageAndAddressThenListItAndLikeAndCommentIt() {
        AppHost.startBackend()
        AppHost.signIn()
        val pub = Robolectric.buildActivity(UserTrendsPubActivity::class.java).setup().get()
        pub.findViewById<EditText>(R.id.etContent).setText("第一次汇报演出")
        // Without a picture the post is refused.
        pub.findViewById<View>(R.id.tvPublish).performClick()
        assertEquals("至少需要上传一张图片", ShadowToast.getTextOfLatestToast())
        assertFalse(pub.isFinishing)

        // The picker and the address screen answer as they would once the user chose.
        pub.findViewById<View>(R.id.ivAddImg).performClick()
        val pick = shadowOf(pub).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, pick.intent.component!!.className)
        // A temp file with a few bytes becomes the picker's only selected path.
        val photo = File.createTempFile("stage", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        shadowOf(pub).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, arrayListOf(photo.path)))
        pub.findViewById<View>(R.id.tvLocation).performClick()
        val address = shadowOf(pub).nextStartedActivityForResult
        assertEquals(UserTrendAddressActivity::class.java.name, address.intent.component!!.className)
        // The address result carries longitude, latitude and poiName. The label shows the poiName,
        // and the detail later reads it back as the work's location.
        shadowOf(pub).receiveResult(address.intent, Activity.RESULT_OK,
            Intent().putExtra("longitude", 120.16).putExtra("latitude", 30.27).putExtra("poiName", "西湖文化广场"))
        assertEquals("西湖文化广场", pub.findViewById<TextView>(R.id.tvLocation).text.toString())
        pub.findViewById<View>(R.id.tvPublish).performClick()
        assertTrue(AppHost.waitFor { pub.isFinishing })

        // The user's own trends list shows it; its detail takes a like and a comment.
        OpenHandler.startTrendsMainActivity(pub, 1)
        val list = AppHost.next(pub)!!
        AppHost.tap(list, "动态")
        // The wait result is kept and asserted only after show, so the screen is captured even
        // when the text never appears.
        val listed = AppHost.waitFor { "第一次汇报演出" in AppHost.shown(list) }
        AppHost.show(list, "trends-list")
        assertTrue(listed)
        AppHost.tap(list, "第一次汇报演出")
        val detail = AppHost.next(list) as TrendsDetailActivity
        // The user waits for the server copy of the work to replace the one passed in before liking.
        assertTrue(AppHost.waitFor { detail.customerWork !== detail.intent.getSerializableExtra("customerWork") })
        assertEquals("西湖文化广场", detail.customerWork.location)
        val likes = detail.findViewById<TextView>(R.id.tvFavNum)
        // The like count starts at 0, so one tap must make it 1.
        assertEquals("0", likes.text.toString())
        likes.performClick()
        assertTrue(AppHost.waitFor { likes.text.toString() == "1" })
        // The comment goes in through AppHost.typeIn, with the detail screen passed in, rather
        // than through setText.
        detail.findViewById<EditText>(R.id.etComment).apply { AppHost.typeIn(detail, this, "演得真好") }
        detail.findViewById<View>(R.id.tvPublish).performClick()
        // After one comment, the count heading must read 全部 （1）, and the comment text must be
        // shown.
        assertTrue(AppHost.waitFor { "全部 （1）" in AppHost.shown(detail) && "演得真好" in AppHost.shown(detail) })
        AppHost.show(detail, "trends-detail")
    }
}
