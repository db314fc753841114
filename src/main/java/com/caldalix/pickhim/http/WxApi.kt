/*
 * Declares two Retrofit GET calls: one exchanges an authorization code for an access token, and
 * the other fetches user info. Both decode into WxREsponse.
 */
package com.caldalix.pickhim.http

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface WxApi {


    @GET("oauth2/access_token")
    fun getWXaccessToken(@Query("code") code: String,
                         @Query("appid") appid: String = "YOUR_WX_APP_ID",
                         @Query("secret") secret: String = "YOUR_WX_APP_SECRET",
                         @Query("grant_type") grant_type: String = "authorization_code"
                          ): Call<WxREsponse>


    /**
     * The access_token and openid come from the getWXaccessToken reply, so this call follows that
     * one.
     */
    @GET("userinfo")
    fun  getWXUserInfo(@Query("access_token") access_token: String,
                                  @Query("openid") openid: String): Call<WxREsponse>
}
