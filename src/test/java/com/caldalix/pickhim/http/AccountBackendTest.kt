package com.caldalix.pickhim.http

import android.app.Application
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.stubs.BackendServer
import com.caldalix.xianmiji.http.RetrofitApi
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The backend stand-in (stubs/server), once per test JVM, on the port the pom points the base URLs at. */
object TestBackend {
    val server get() = BackendServer.shared

    /**
     * The app's Retrofit interface on the client RetrofitServiceManager builds (login token interceptor, base URL
     * setting); Gson reads the bodies while http/RetrofitService and its converter wait in staged-out.txt.
     */
    val api: RetrofitApi by lazy {
        server.url
        Retrofit.Builder().baseUrl(System.getProperty("pickhim.baseUrl"))
            .client(OkHttpClient.Builder().addInterceptor(HttpCommonInterceptor.Builder().build()).build())
            .addConverterFactory(GsonConverterFactory.create()).build().create(RetrofitApi::class.java)
    }

    /** Logs in by password and stores the login as UserLoginActivity does. */
    fun login(phone: String, password: String = "123456") {
        ConfigKeep.init(RuntimeEnvironment.getApplication())
        val user = api.loginByAccount(phone, password).execute().body()!!.data!!
        ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, user.Authentication)
        ConfigKeep.putInt(ConfigKeep.KEY_USERID, user.userId)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountBackendTest {
    private val api get() = TestBackend.api

    @Before
    fun initPrefs() = ConfigKeep.init(RuntimeEnvironment.getApplication())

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
    }
}
