/*
 * Hands out one RetrofitApi proxy, built lazily from RetrofitServiceManager's shared Retrofit on
 * first access to Holder.
 */
package com.caldalix.pickhim.http

import com.caldalix.xianmiji.http.RetrofitApi

class RetrofitService {
    companion object {
        val instance: RetrofitApi
            get() = Holder.api
        /**
         * JvmName renames this to api because the instance getter already compiles to getInstance.
         */
        @JvmName("api") fun getInstance(): RetrofitApi = instance
    }

    private object Holder {
        val api = RetrofitServiceManager.instance.create(RetrofitApi::class.java)
    }
}
