/*
 * Retrofit converter factory whose two directions share one Gson instance; responseBodyConverter
 * never returns null, so converter factories added after it are never asked about response bodies.
 */
package com.caldalix.pickhim.http

import com.google.gson.Gson
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * Reads every response body through ResponseBodyConverter; request bodies go out as Gson JSON.
 */
class ResponseConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        /**
         * The only way to build the factory, as the constructor is private; it uses a default
         * Gson.
         */
        fun create() = ResponseConverterFactory(Gson())
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
        ResponseBodyConverter<Any>(gson, type)

    /**
     * Builds a new GsonConverterFactory on each call only to borrow its request converter for this
     * gson.
     */
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit): Converter<*, RequestBody>? =
        GsonConverterFactory.create(gson).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
