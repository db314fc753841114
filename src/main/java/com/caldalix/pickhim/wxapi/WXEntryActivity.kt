/*
 * Activity that receives WeChat SDK callbacks and, for a successful login authorization, runs a
 * chain of network calls. The auth code is exchanged for an access token, the token fetches the
 * user profile, and the openid is then checked against the app's own registration service. Each
 * step is an enqueued Retrofit call whose onResponse starts the next one, so the order is fixed. A
 * null body stops the chain without a message, while onFailure shows a toast. The chain ends
 * either in a login through ThridLoginHandler or in opening UserBindPhoneActivity with the WeChat
 * profile.
 */
package com.caldalix.pickhim.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.http.CheckResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.WXService
import com.caldalix.pickhim.http.WxREsponse
import com.caldalix.pickhim.ui.handler.ThridLoginHandler
import com.caldalix.pickhim.ui.user.UserBindPhoneActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * 回调id
     */
    private var state: String? = null

    /**
     * 微信api
     */
    private var api: IWXAPI? = null

    companion object {
        val STATE_WEIXIN_LOGIN = "weixin_login"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The API object is created only here; onNewIntent dereferences it with !!, relying on
        // onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api!!.registerApp("YOUR_WECHAT_APP_ID")
        val intent = getIntent()
        // handleIntent parses the SDK's intent and calls back onReq or onResp on this activity.
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    /**
     * 微信发送请求到本应用时回调
     */
    override fun onReq(req: BaseReq) {
        // Requests from WeChat are not acted on; the activity just closes.
        req.getType()
        finish()
    }

    override fun onResp(resp: BaseResp) {
        println("...........weixin...onResp...resp.errCode:" + resp.errCode)
        // Denied or cancelled authorization, and any other error code, does nothing beyond closing
        // the activity.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED,
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
            }
            // Only a SendAuth response continues; other successful response types fall through to
            // finish.
            BaseResp.ErrCode.ERR_OK -> when (resp) {
                is SendAuth.Resp -> {//微信授权登录
                    val weixinLoginResp = resp as SendAuth.Resp
                    state = weixinLoginResp.state;
                    val code = weixinLoginResp.code;
                    weixinLoginAccessToken(code);
                }
            }

            else -> {
            }
        }
        // finish runs right after the token request is queued, before any of the chained network
        // replies arrive.
        finish()
    }

    /**
     * 登录
     */
    fun weixinLoginAccessToken(code: String) {
        WXService.getInstance().getWXaccessToken(code).enqueue(object : Callback<WxREsponse> {
            override fun onResponse(call: Call<WxREsponse>?, response: Response<WxREsponse>?) {
                val data = response?.body()
                // Retrofit gives a null body for an unsuccessful HTTP status, so such replies end
                // the chain without any message.
                if (data != null) {
                    weixinLoginGetUserInfo(data.access_token, data.openid)
                }
            }

            override fun onFailure(call: Call<WxREsponse>?, t: Throwable?) {
                println("执行到这里了。。。。" + t)
                showToast("微信授权登录失败")
            }

        })
    }

    /**
     * 获取微信用户信息
     */
    fun weixinLoginGetUserInfo(access_token: String, openid: String) {
        WXService.getInstance().getWXUserInfo(access_token, openid).enqueue(object : Callback<WxREsponse> {
            override fun onResponse(call: Call<WxREsponse>?, response: Response<WxREsponse>?) {
                val data = response?.body()

                // The openid from the token step is passed on, not one read from the profile
                // reply.
                if (data != null) {
                    checkIsRegist(data.nickname, openid, data.headimgurl, data.sex)
                }
            }

            override fun onFailure(call: Call<WxREsponse>?, t: Throwable?) {
                // Tells the user about the failure, as the token and registration steps do.
                showToast("获取微信用户信息失败")
            }

        })
    }

    /**
     * 判断是否注册，没注册跳转绑定手机页，有注册直接登录
     */
    fun checkIsRegist(nickname: String, openid: String, headimgurl: String, sex: Int) {
        RetrofitService.getInstance().checkIsRegist(1, openid).enqueue(object : Callback<CheckResponse> {
            override fun onResponse(call: Call<CheckResponse>?, response: Response<CheckResponse>?) {
                val data = response?.body()
                if (data != null) {//是否注册了 false就绑定手机号 true就不需要了
                    // data.data true means the openid is already registered; false means a phone
                    // number still has to be bound.
                    if (data.data) {
                        //已注册过直接登录
                        ThridLoginHandler().getWxLogin("", "", nickname, openid, headimgurl, 2, object :
                                BaseCallback {
                            override fun onSuccess(success: Boolean) {
                                // The activity is finished here only when the login reports
                                // success.
                                if (success) {
                                    finish()
                                }

                            }
                        })
                    } else {
                        //没有注册，转到绑定手机页面
                        finish()
                        val intent = Intent(this@WXEntryActivity, UserBindPhoneActivity().javaClass)
                        // The extras hand the WeChat nickname, openid and avatar URL to the phone
                        // binding screen.
                        intent.putExtra("nickName", nickname)
                        intent.putExtra("openId", openid)
                        intent.putExtra("headUrl", headimgurl)
                        intent.putExtra("registType", 1)
                        startActivity(intent)
                    }
                }
            }

            // A failed registration check is reported to the user.
            override fun onFailure(call: Call<CheckResponse>?, t: Throwable?) {
                showToast("检查注册状态失败")
            }

        })
    }

    /**
     * toast提示
     */
    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
