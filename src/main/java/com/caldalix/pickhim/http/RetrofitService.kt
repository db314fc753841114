package com.caldalix.pickhim.http

import com.caldalix.xianmiji.http.RetrofitApi

class RetrofitService {
    companion object {
        val instance: RetrofitApi
            get() = Holder.api
    }

    private object Holder {
        val api = RetrofitServiceManager.instance.create(RetrofitApi::class.java)
    }
}
