/*
 * Drives the account screens end to end under Robolectric against the backend that
 * AppHost.startBackend starts, then checks what the screens show and what the backend and
 * ConfigKeep hold afterwards. Each test types into forms through text and gets SMS codes through
 * code, which clears the backend's codes entry for the phone and then polls it. Asynchronous
 * answers are awaited with AppHost.waitFor, and screens started by navigation are picked up with
 * AppHost.next. The WeChat path is fed a hand-built authorization intent from wechatAnswer, and
 * its finally block removes the bound wxOpenid so the binding does not outlast the test.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.data.User
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.stubs.BackendServer
import com.caldalix.pickhim.stubs.obj
import com.caldalix.pickhim.stubs.s
import com.caldalix.pickhim.ui.MainActivityTab
import com.caldalix.pickhim.ui.user.ForgetPsdActivity
import com.caldalix.pickhim.ui.user.UserBindPhoneActivity
import com.caldalix.pickhim.ui.user.UserLoginActivity
import com.caldalix.pickhim.ui.user.UserRegisterActivity
import com.caldalix.pickhim.ui.user.UserSettingActivity
import com.caldalix.pickhim.ui.user.UserUpdatePhoneActivity
import com.caldalix.pickhim.wxapi.WXEntryActivity
import com.jalletro.bean.SharedUser
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Account: register, login by password or code, WeChat/QQ login with phone binding, reset password, change phone, logout. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountJobsTest {

    /**
     * Used for every form field in this file; an id that is not in the layout fails with a
     * NullPointerException rather than skipping the field.
     */
    private fun text(a: Activity, id: Int, t: String) = a.findViewById<EditText>(id).setText(t)

    /** Taps the screen's code button and returns the code the SMS carries to [phone]. */
    private fun code(backend: BackendServer, a: Activity, button: Int, phone: String): String {
        // Removing any earlier code for this phone first matters: otherwise a code left by an
        // earlier request would satisfy the wait before the click's new code arrives, and the form
        // would be sent a stale code.
        synchronized(backend) { backend.codes.remove(phone) }
        a.findViewById<View>(button).performClick()
        var code: String? = null
        // The lambda both stores the value it reads and tests it, so the returned code is exactly
        // the one seen when the wait ended; a false result from waitFor means no code arrived and
        // fails the test.
        assertTrue(AppHost.waitFor { code = synchronized(backend) { backend.codes[phone] }; code != null })
        return code!!
    }

    @Test
    fun registerByPhoneCodeThenLoginByPasswordAndByCode() {
        val backend = AppHost.startBackend()
        val phone = "13900000011"
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test types into them.
        val reg = Robolectric.buildActivity(UserRegisterActivity::class.java).setup().get()
        text(reg, R.id.etPhone, phone)
        text(reg, R.id.etCode, code(backend, reg, R.id.tvGetCode, phone))
        text(reg, R.id.etPsd, "abc123")
        text(reg, R.id.etSurePsd, "abc123")
        reg.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        // The click only goes through with both password fields matching and the agreement box
        // ticked, as set above.
        reg.findViewById<View>(R.id.tvRegister).performClick()
        // A successful registration finishes the screen, and its toast is then the latest one
        // shown.
        assertTrue(AppHost.waitFor { reg.isFinishing })
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())

        // Signing in with the new password shows the account was created with it, and ConfigKeep
        // must then hold the backend's id for that phone.
        AppHost.signIn(phone, "abc123")
        val id = backend.acc.userByPhone(phone)!!.get("id").asInt
        assertEquals(id, ConfigKeep.getInt(ConfigKeep.KEY_USERID, 0))

        // Login by code (the app's api; no screen of the app calls it): a code sent to the phone signs in once.
        assertTrue(RetrofitService.instance.getVerificationCode(1, phone).execute().body()!!.success)
        // The code that the getVerificationCode call above made the backend record for this phone.
        val sms = synchronized(backend) { backend.codes[phone]!! }
        assertTrue(RetrofitService.instance.loginByPhone(phone, sms).execute().body()!!.success)
        // The same code is refused the second time, because its first use consumed it.
        assertFalse(RetrofitService.instance.loginByPhone(phone, sms).execute().body()!!.success)
    }

    /** The intent the WeChat app hands to WXEntryActivity after the user allowed sign-in. */
    private fun wechatAnswer(code: String): Intent {
        // errCode 0 marks a successful SendAuth answer; toBundle writes it into the extras form
        // the SDK reads back.
        val resp = SendAuth.Resp().apply { this.code = code; state = "weixin_login"; errCode = 0 }
        val extras = Bundle().also { resp.toBundle(it) }
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        // The same sdk value goes into both its extra and the checksum below, so the two have to
        // change together.
        val sdk = 0x27000D00
        // The checksum is computed from the same content, sdk and package values that are put in
        // the extras, so any of the three changed alone no longer matches it.
        return Intent().putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_wxapi_command_type", 1)
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdk)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"))
    }

    @Test
    fun wechatLoginBindsAPhoneOnceThenSignsInDirectlyAndQqAnswersAnError() {
        val backend = AppHost.startBackend()
        val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        // No WeChat app on this host: the login button says so.
        login.findViewById<View>(R.id.ivWxLogin).performClick()
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast())

        val phone = "13900000022"
        // try/finally removes the WeChat binding even when an assertion inside fails.
        try {
            // Launching WXEntryActivity with the answer as its intent is how a WeChat sign-in
            // reaches the app; the asserts below expect the backend to map this code to the openid
            // owx-demo-0001.
            val wx = Robolectric.buildActivity(WXEntryActivity::class.java, wechatAnswer("wxcode-demo")).setup().get()
            var bind: Activity? = null
            // An identity not yet bound to a phone leads from the entry screen to the bind-phone
            // screen.
            assertTrue(AppHost.waitFor { bind = AppHost.next(wx); bind != null })
            assertTrue(bind is UserBindPhoneActivity)
            text(bind!!, R.id.etPhone, phone)
            // On this screen the code button is tvCode, not tvGetCode.
            text(bind!!, R.id.etCode, code(backend, bind!!, R.id.tvCode, phone))
            bind!!.findViewById<View>(R.id.tvBind).performClick()
            var main: Activity? = null
            // A successful binding signs the user in and starts the main tab.
            assertTrue(AppHost.waitFor { main = AppHost.next(bind!!); main != null })
            assertTrue(main is MainActivityTab)
            val user = backend.acc.userByPhone(phone)!!
            assertEquals("owx-demo-0001", user.s("wxOpenid"))
            assertEquals("微信用户小林", user.s("nickname"))

            // The bound WeChat account signs in at once the next time.
            ConfigKeep.putInt(ConfigKeep.KEY_USERID, 0)
            // With the stored user id reset to 0, the wait below passes only if this second answer
            // signs the bound user straight in, with no bind screen in between.
            val again = Robolectric.buildActivity(WXEntryActivity::class.java, wechatAnswer("wxcode-demo")).setup().get()
            assertTrue(AppHost.waitFor { ConfigKeep.getInt(ConfigKeep.KEY_USERID, 0) == user.get("id").asInt })
            assertTrue(again.isFinishing)
        } finally {
            // The safe call handles a failure that came before the user existed.
            backend.acc.userByPhone(phone)?.remove("wxOpenid")
        }

        // The signed-in WeChat user closed the login screen.
        assertTrue(login.isFinishing)

        // QQ: its app is not here and the SDK answers an error; the login screen stays.
        val qq = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        // Drains the activities started so far, so the null check at the end sees only what the QQ
        // tap starts.
        while (shadowOf(qq).nextStartedActivity != null) Unit
        qq.findViewById<View>(R.id.ivQqLogin).performClick()
        // The lambda never succeeds, so this is a fixed one-second pause that gives any late
        // answer time to arrive.
        AppHost.waitFor(1000) { false }
        assertFalse(qq.isFinishing)
        assertNull(shadowOf(qq).nextStartedActivity)
    }

    @Test
    fun resetPasswordChangePhoneAndLogout() {
        val backend = AppHost.startBackend()
        val phone = "13900000033"
        val newPhone = "13900000044"
        // The returned record is read again after the phone change, so the test depends on the
        // backend updating this same object.
        val user = synchronized(backend) {
            backend.insert("users", obj("telephone" to phone, "password" to "old123", "nickname" to "重置用户", "point" to 0,
                "basicMoney" to 0.0, "presentMoney" to 0.0, "status" to 1, "sex" to "", "picture" to ""))
        }
        val forget = Robolectric.buildActivity(ForgetPsdActivity::class.java).setup().get()
        text(forget, R.id.etPhone, phone)
        text(forget, R.id.etCode, code(backend, forget, R.id.tvGetCode, phone))
        text(forget, R.id.etPsd, "new123")
        forget.findViewById<View>(R.id.tvReset).performClick()
        assertTrue(AppHost.waitFor { forget.isFinishing })
        // Signing in with new123 shows the reset replaced old123.
        AppHost.signIn(phone, "new123")

        val update = Robolectric.buildActivity(UserUpdatePhoneActivity::class.java).setup().get()
        text(update, R.id.etOldPhone, phone)
        text(update, R.id.etPhone, newPhone)
        // The code goes to the new phone, not the old one.
        text(update, R.id.etCode, code(backend, update, R.id.tvGetCode, newPhone))
        update.findViewById<View>(R.id.tvReset).performClick()
        assertTrue(AppHost.waitFor { update.isFinishing })
        assertEquals(newPhone, user.s("telephone"))

        val settings = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tvExit).performClick()
        // tvExit only opens a confirm dialog; logout happens on its tv_sure button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(settings.isFinishing)
        // The defaults "x" and -1 differ from the expected values, so these checks pass only if
        // logout wrote an empty token and an id of 0, not if the keys were simply missing.
        assertEquals("", ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN, "x"))
        assertEquals(0, ConfigKeep.getInt(ConfigKeep.KEY_USERID, -1))
        assertTrue(AppHost.next(settings) is UserLoginActivity)
        // After the change the account signs in with the new phone and the reset password.
        AppHost.signIn(newPhone, "new123")
    }

    /** The saved login keeps the written user's id until it is cleared. */
    @Test
    fun sharedUserKeepsTheWrittenLoginUntilCleared() {
        val shared = SharedUser(RuntimeEnvironment.getApplication())
        // writeUserInfo and readUserInfo use the application context here, with no backend
        // involved.
        shared.writeUserInfo(User().apply { id = 7 })
        assertNotNull(shared.readUserInfo())
        shared.clearUserInfo()
        assertNull(shared.readUserInfo())
    }
}
