/*
 * Exposes one WxApi, created lazily from RetrofitServiceWXManager's Retrofit. Kotlin callers read
 * instance, and Java callers call api().
 */
package com.caldalix.pickhim.http

import com.jalletro.http.RetrofitServiceWXManager

class WXService {

    companion object {
        val instance: WxApi
            get() = WXService.Holder.instance
        @JvmName("api") fun getInstance(): WxApi = instance
    }

    private object Holder {
        val instance: WxApi = RetrofitServiceWXManager.instance.create(WxApi::class.java)
    }
}
