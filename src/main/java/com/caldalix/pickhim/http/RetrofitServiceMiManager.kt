/*
 * Builds one shared Retrofit client for an HTTP API whose base URL is read from the
 * "pickhim.mimcBaseUrl" system property, with a fixed fallback. The companion's instance getter
 * reads Holder.INSTANCE, and Holder is created only when it is first touched, so the client is
 * built once, on first access. Requests go through OkHttp with a BASIC logging interceptor and
 * 60-second connect, read and write timeouts. JSON bodies are converted with Gson.
 */
package com.caldalix.pickhim.http

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitServiceMiManager {

    companion object {
        val instance: Retrofit
            get() = Holder.INSTANCE
    }

    object Holder {
        /**
         * The property is read once, when Holder is initialised, so changing it afterwards has no
         * effect. Object properties initialise in declaration order, so this line must stay above
         * INSTANCE, which reads it.
         */
        val baseUrl: String = System.getProperty("pickhim.mimcBaseUrl", "https://mimc.chat.xiaomi.net/api/")
        val INSTANCE: Retrofit = createRetrofit()

        fun createRetrofit(): Retrofit {
            /**
             * log相关
             */
            val loggingInterceptor =HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { })
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

            /**
             * OkHttpClient配置
             */
            val builder = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)

            /**
             * Retrofit配置
             */
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit
        }
    }
}
