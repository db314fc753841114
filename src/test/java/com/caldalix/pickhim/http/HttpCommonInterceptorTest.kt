/*
 * Checks that the OkHttp client behind the app's Retrofit instance sends the stored login token.
 * The header carrying it is named by ConfigKeep.KEY_USERTOKEN. The test stores a token, sends one
 * request to a local MockWebServer and reads the header of the request the server recorded.
 */
package com.caldalix.pickhim.http

import android.app.Application
import com.caldalix.pickhim.common.ConfigKeep
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpCommonInterceptorTest {

    @Test
    fun requestCarriesTheStoredLoginToken() {
        ConfigKeep.init(RuntimeEnvironment.getApplication())
        ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, "token-of-the-login")
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("{}"))
        server.start()
        try {
            // The client every RetrofitApi call goes through.
            val client = RetrofitServiceManager.Holder.createRetrofit().callFactory()
            client.newCall(Request.Builder().url(server.url("/member/customer/getById")).build()).execute().close()

            // The same key both stores the token and names the header.
            assertEquals("token-of-the-login", server.takeRequest().getHeader(ConfigKeep.KEY_USERTOKEN))
        } finally {
            server.shutdown()
        }
    }
}
