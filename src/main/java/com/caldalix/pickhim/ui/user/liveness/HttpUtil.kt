package com.caldalix.pickhim.ui.user.liveness

import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Posts a form to the verification service; the answer comes to callback on OkHttp's thread.
 */
object HttpUtil {
    private val client = OkHttpClient()

    fun sendPostRequest(address: String, body: RequestBody, callback: Callback) {
        val request = Request.Builder().url(address).post(body).build()
        client.newCall(request).enqueue(callback)
    }
}
