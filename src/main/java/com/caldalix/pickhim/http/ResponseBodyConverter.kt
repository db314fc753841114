/*
 * Turns a Retrofit response body into T with Gson, after first checking the raw JSON for the
 * expired-login code and wiping stored login data when it appears.
 */
package com.caldalix.pickhim.http

import android.os.Message
import android.text.TextUtils
import com.google.gson.Gson
import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.common.ConfigKeep
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import java.io.IOException
import java.lang.reflect.Type

class ResponseBodyConverter<T>(private val gson: Gson, private val type: Type) : Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        // string() consumes the body, so the text is kept and reused for both the error check and
        // Gson.
        val strs = value.string()
        println("response===$strs")
        // An empty body skips the check, and Gson then returns null for it.
        if (!TextUtils.isEmpty(strs)) {
            val response = JSONObject(strs)
            // getString needs an errorCode key; a non-empty body without it throws JSONException
            // before Gson runs.
            val errorCode = response.getString("errorCode")
            // 0004: 登录失效，清除本地登录信息并提示重新登录
            if ("0004".equals(errorCode)) {
                // Token, user ID and isShop are cleared before the handler is told, so later
                // requests already see the logged-out state.
                ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, "")
                ConfigKeep.putInt(ConfigKeep.KEY_USERID, 0)
                ConfigKeep.putInt("isShop",0)
                val message = Message.obtain()
                message.obj = "登录过期或已在其他设备登录,请重新登录"
                App.loginHandler!!.sendMessage(message)
            }
        }
        // Gson parses the same text with the type the converter was built for, whether or not the
        // login was cleared.
        return gson.fromJson(strs, type)
    }
}
