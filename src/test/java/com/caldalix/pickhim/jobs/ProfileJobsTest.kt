/*
 * Drives the profile screens end to end under Robolectric against the backend that AppHost starts.
 * Each test inserts a user row of its own, signs that user in, and then clicks through real
 * activities and dialogs. Results are checked in two ways. The first is by reading the backend's
 * stored rows and files once AppHost.waitFor sees the change. The second is by reading views,
 * toasts and started intents through Robolectric shadows. The helpers keep the order every test
 * needs: start the backend, then insert and sign in the user, then build the screen.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.stubs.BackendServer
import com.caldalix.pickhim.stubs.obj
import com.caldalix.pickhim.stubs.s
import com.caldalix.pickhim.ui.MainActivityTab
import com.caldalix.pickhim.ui.user.UserAboutActivity
import com.caldalix.pickhim.ui.user.UserAccountActivity
import com.caldalix.pickhim.ui.user.UserFeedbackActivity
import com.caldalix.pickhim.ui.user.UserInfoActivity
import com.caldalix.pickhim.ui.user.UserSettingActivity
import com.google.gson.JsonObject
import com.linkface.liveness.ui.LivenessActivity
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Profile: user info edit, account, settings (clear cache, about, feedback), real-name authentication. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfileJobsTest {

    /** A user of this test's own (edits stay off the seeded users), signed in through the login screen. */
    private fun signedInUser(backend: BackendServer, phone: String): JsonObject {
        // The insert holds the backend's lock, the same lock the other jobs tests take when they
        // add or remove table rows.
        val u = synchronized(backend) {
            // The nickname set here is the text that meTab and the info screen test wait for, so
            // changing it breaks both.
            backend.insert("users", obj("telephone" to phone, "password" to "abc123", "nickname" to "资料用户", "point" to 0,
                "basicMoney" to 0.0, "presentMoney" to 0.0, "status" to 1, "sex" to "", "picture" to ""))
        }
        // Sign-in comes after the insert because the login must find a row with this phone and
        // password. The returned object is the row itself, and later checks read it.
        AppHost.signIn(phone, "abc123")
        return u
    }

    /** The main screen on its "我的" tab, with the user's details loaded. */
    private fun meTab(): Activity {
        val main = Robolectric.buildActivity(MainActivityTab::class.java).setup().get()
        // Tab index 4 is the "我的" tab. Clicking its custom view runs the app's own click handling.
        // A layout with fewer tabs or without a custom view fails here on the forced non-null
        // calls.
        main.findViewById<TabLayout>(R.id.main_tab).getTabAt(4)!!.customView!!.performClick()
        // The signed-in user's nickname appearing shows that the details request came back for
        // this user.
        assertTrue(AppHost.waitFor { main.findViewById<TextView>(R.id.tvUserName)?.text?.toString() == "资料用户" })
        return main
    }

    /**
     * Each edit opens one dialog and uses it at once, so the latest dialog is always the one just
     * opened.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    @Test
    fun editUserInfoAvatarNicknameSexMarriageArea() {
        val backend = AppHost.startBackend()
        val user = signedInUser(backend, "13900000055")
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        val nick = info.findViewById<TextView>(R.id.tv_nick)
        assertTrue(AppHost.waitFor { nick.text.toString() == "资料用户" })

        nick.performClick()
        (dialogView(R.id.etInfo) as EditText).setText("新昵称")
        dialogView(R.id.tvSubmit).performClick()
        assertTrue(AppHost.waitFor { user.s("nickname") == "新昵称" })
        // The fields still to fill keep no placeholder text.
        assertEquals(listOf("", ""), listOf(user.s("email"), user.s("hometown")))

        info.findViewById<View>(R.id.tvSex).performClick()
        dialogView(R.id.tvFeMale).performClick()
        dialogView(R.id.tvSure).performClick()
        assertTrue(AppHost.waitFor { user.s("sex") == "女" })

        info.findViewById<View>(R.id.tvMarriage).performClick()
        dialogView(R.id.tvSingle).performClick()
        dialogView(R.id.tvSure).performClick()
        assertTrue(AppHost.waitFor { user.s("maritalstatus") == "单身" })

        info.findViewById<View>(R.id.tvArea).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.waitFor { user.s("province").isNotEmpty() && user.s("city").isNotEmpty() })
        // The area label must contain the saved city, which ties the screen back to the stored
        // row.
        assertTrue(AppHost.waitFor { info.findViewById<TextView>(R.id.tvArea).text.contains(user.s("city")) })

        // The avatar: the picked picture is uploaded and becomes the user's picture.
        info.findViewById<View>(R.id.iv_round_img).performClick()
        // Tapping the avatar starts the image picker for a result. The test answers that request
        // itself with one selected path.
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, pick.intent.component!!.className)
        // These bytes are what the upload must carry, and the stored copy is compared with them
        // byte for byte.
        val photo = File(info.cacheDir, "me.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16, 74, 70, 73, 70)) }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, arrayListOf(photo.path)))
        assertTrue(AppHost.waitFor { user.s("picture").endsWith("me.jpg") })
        // The picture value ends in the stored file name. backend.files maps that name to a pair
        // whose second part holds the uploaded bytes.
        val stored = backend.files[user.s("picture").substringAfterLast("/")]!!.second
        assertTrue(stored.contentEquals(photo.readBytes()))
    }

    @Test
    fun accountAndSettingsClearCacheAboutFeedback() {
        val backend = AppHost.startBackend()
        val user = signedInUser(backend, "13900000066")
        val main = meTab()
        main.findViewById<View>(R.id.ivSetting).performClick()
        val settings = AppHost.next(main) as UserSettingActivity

        settings.findViewById<View>(R.id.tvAccount).performClick()
        val account = AppHost.next(settings)!!
        assertTrue(account is UserAccountActivity)
        assertEquals("13900000066", account.findViewById<TextView>(R.id.tvPhone).text.toString())

        // A 4096-byte file in a subfolder of the cache dir shows that clearing reaches nested
        // files, not only the top level.
        val cached = File(settings.cacheDir, "img/cached.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        settings.findViewById<View>(R.id.tvClear).performClick()
        // The safe call yields null before any dialog exists, and null is not equal to false. So
        // this waits until a dialog has appeared and then closed, which signals that clearing has
        // finished.
        assertTrue(AppHost.waitFor { ShadowDialog.getLatestDialog()?.isShowing == false })
        assertFalse(cached.exists())

        settings.findViewById<View>(R.id.tvAbout).performClick()
        val about = AppHost.next(settings)!!
        assertTrue(about is UserAboutActivity)
        // Only the "V" prefix is checked, so any version number after it passes.
        assertTrue(about.findViewById<TextView>(R.id.tvBuild).text.startsWith("V"))

        settings.findViewById<View>(R.id.tvHelp).performClick()
        val feedback = AppHost.next(settings)!!
        assertTrue(feedback is UserFeedbackActivity)
        // A commit with an empty box is refused with a toast, and the screen stays open. The
        // second commit has text.
        feedback.findViewById<View>(R.id.tvCommit).performClick()
        assertEquals("反馈意见不能为空！", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.etSuggest).setText("希望增加夜间模式")
        feedback.findViewById<View>(R.id.tvCommit).performClick()
        assertTrue(AppHost.waitFor { feedback.isFinishing })
        // The row must match both the content and this user's id, so a row from another user with
        // the same text does not count.
        assertTrue(backend.all("feedbacks").any { it.s("content") == "希望增加夜间模式" && it.get("userId").asInt == user.get("id").asInt })
    }

    @Test
    fun realNameAuthenticationStopsAtLivenessWithoutLicence() {
        val backend = AppHost.startBackend()
        signedInUser(backend, "13900000077")
        val main = meTab()
        main.findViewById<View>(R.id.ivAuthState).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(LivenessActivity::class.java.name, started.intent.component!!.className)
        val liveness = Robolectric.buildActivity(LivenessActivity::class.java, started.intent).setup().get()
        assertTrue(liveness.isFinishing)
        shadowOf(main).receiveResult(started.intent, shadowOf(liveness).resultCode, shadowOf(liveness).resultIntent)
        assertEquals("算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误", ShadowToast.getTextOfLatestToast())
    }
}
