package com.caldalix.pickhim.http

import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.stubs.BackendServer
import com.caldalix.xianmiji.http.RetrofitApi
import com.caldalix.xianmiji.http.getUserToken
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The backend stand-in (stubs/server), once per test JVM, on the port the pom points the base URLs at. */
object TestBackend {
    val server get() = BackendServer.shared

    /** The app's Retrofit interface as RetrofitService builds it, once the base URL setting points at the server. */
    val api: RetrofitApi get() = server.let { RetrofitService.instance }

    /** App makes its handlers once per process, on its first context; later tests' App must make their own. */
    fun forgetAppHandlers() {
        App.sHandler = null
        App.loginHandler = null
    }

    /** Logs in by password and stores the login as UserLoginActivity does. */
    fun login(phone: String, password: String = "123456") {
        val user = api.loginByAccount(phone, password).execute().body()!!.data!!
        ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, user.Authentication)
        ConfigKeep.putInt(ConfigKeep.KEY_USERID, user.userId)
    }

    /** Posts [fields] as the app's web pages post a form (multipart, the login token in "Authentication"); the reply. */
    fun postForm(path: String, vararg fields: Pair<String, Any>): JsonObject {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply { fields.forEach { addFormDataPart(it.first, "${it.second}") } }.build()
        val req = Request.Builder().url(System.getProperty("pickhim.baseUrl") + path).header("Authentication", getUserToken()).post(body).build()
        return JsonParser().parse(OkHttpClient().newCall(req).execute().body()!!.string()).asJsonObject
    }
}

/** Each backend test starts from the seed and leaves no App handlers to the next. */
abstract class SeededBackend {
    protected val api get() = TestBackend.api

    @Before
    fun fromTheSeed() { TestBackend.server.reset() }

    @After
    fun forgetAppHandlers() = TestBackend.forgetAppHandlers()
}

@RunWith(RobolectricTestRunner::class)
class AccountBackendTest : SeededBackend() {
    @Test
    fun registerWithIssuedCodeThenLoginByPassword() {
        val phone = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        assertTrue(api.getVerificationCode(1, phone).execute().body()!!.success)
        val code = TestBackend.server.codes[phone]!! // what the SMS carries
        assertFalse(api.registerByPhone(phone, if (code == "111111") "222222" else "111111", "secret1").execute().body()!!.success)
        assertTrue(api.registerByPhone(phone, code, "secret1").execute().body()!!.success)

        assertFalse(api.loginByAccount(phone, "secret2").execute().body()!!.success)
        val login = api.loginByAccount(phone, "secret1").execute().body()!!
        assertTrue(login.success)
        assertEquals(phone, login.data!!.telephone)
        assertTrue(login.data!!.Authentication.isNotEmpty())
        // A password travels in the form body, never in the URL that logs keep.
        listOf(api.registerByPhone(phone, code, "secret1"), api.loginByAccount(phone, "secret1"), api.userResetPassword(phone, code, "secret1"))
            .forEach { assertFalse(it.request().url().toString().contains("secret1")) }
    }

    @Test
    fun expiredLoginAnswered0004ClearsStoredLogin() {
        TestBackend.login("13800000004")
        assertTrue(api.loginByAccount("13800000004", "123456").execute().body()!!.success) // a login on another device

        assertEquals("0004", api.getCustomerByLoginUser().execute().body()!!.errorCode)
        assertEquals("", ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN, "x"))
        assertEquals(0, ConfigKeep.getInt(ConfigKeep.KEY_USERID, -1))
        assertTrue(App.loginHandler!!.hasMessages(0)) // the "login expired" message, handed to App
    }
}
