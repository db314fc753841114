/*
 * Provides one Retrofit instance, built on first use, whose base URL can be overridden with the
 * pickhim.wxBaseUrl system property. Holder is initialized on its first access, so the first read
 * of instance builds the OkHttp client with 60-second timeouts and a Gson converter.
 */
package com.jalletro.http

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitServiceWXManager
{
    companion object {

        val instance: Retrofit
            get() {
                return Holder.INSTANCE
            }
    }

    object Holder {
        /**
         * Retrofit rejects a base URL that does not end in a slash, so an override must end in one
         * too.
         */
        val baseUrl = System.getProperty("pickhim.wxBaseUrl", "https://api.weixin.qq.com/sns/")

        fun createRetrofit(): Retrofit {
            val client = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()

            // Gson 转换器
            val retrofit = Retrofit.Builder()
                    .baseUrl(Holder.baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create() as Converter.Factory)
                    .build()
            return retrofit
        }

        /**
         * Must stay declared after baseUrl: fields are initialized in order, and createRetrofit
         * reads baseUrl.
         */
        val INSTANCE = createRetrofit()
    }
}
