/*
 * Builds the single shared Retrofit client. The Holder object is initialized by the JVM on first
 * access to instance, so the client is created once. That client adds HttpCommonInterceptor, uses
 * 60-second connect, read and write timeouts, and uses ResponseConverterFactory for bodies.
 */
package com.caldalix.pickhim.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class RetrofitServiceManager {

    companion object {
        val instance: Retrofit
            get() = Holder.INSTANCE
    }

    object Holder {
        /**
         * The pickhim.baseUrl system property overrides the fallback, and Retrofit rejects a base
         * URL that does not end in a slash.
         */
        val baseUrl = System.getProperty("pickhim.baseUrl", "http://service.example/")
        /**
         * Declared after baseUrl on purpose, since initializers run in order and createRetrofit
         * reads baseUrl.
         */
        val INSTANCE = createRetrofit()

        fun createRetrofit(): Retrofit {
            val interceptor = HttpCommonInterceptor.Builder().build()
            val client = OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
            // No call adapter is added, so RetrofitApi methods get Retrofit's default return
            // types.
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ResponseConverterFactory.create())
                .build()
            return retrofit
        }
    }


}
