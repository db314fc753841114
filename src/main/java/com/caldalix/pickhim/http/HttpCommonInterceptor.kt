package com.caldalix.pickhim.http

import com.caldalix.pickhim.common.ConfigKeep
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored login token with every request, so the backend knows the user.
 */
class HttpCommonInterceptor private constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN, "")
        val request = chain.request().newBuilder().header(ConfigKeep.KEY_USERTOKEN, token).build()
        return chain.proceed(request)
    }

    class Builder {
        fun build() = HttpCommonInterceptor()
    }
}
