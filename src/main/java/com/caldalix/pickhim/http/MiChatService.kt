/*
 * Hands out one RetrofitApi proxy, built from RetrofitServiceMiManager's Retrofit the first time
 * Holder is touched.
 */
package com.caldalix.pickhim.http

import com.caldalix.xianmiji.http.RetrofitApi

class MiChatService {
    companion object {
        val instance: RetrofitApi
            get() = Holder.api
        /**
         * JvmName renames this to api so it does not clash with the instance getter's getInstance.
         */
        @JvmName("api") fun getInstance(): RetrofitApi = instance
    }

    private object Holder {
        val api = RetrofitServiceMiManager.instance.create(RetrofitApi::class.java)
    }
}
