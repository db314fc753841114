/*
 * Starts WeChat authorization and exchanges WeChat or QQ account data, together with a phone
 * number and identify code, for an app session. weixinLogin only checks that WeChat is installed
 * and sends an authorization request through the WeChat Open SDK; its answer is not handled here.
 * getWxLogin and getQqLogin run the same flow on two endpoints. On success they store the token
 * and user id, call the callback with true and post a login-success event; on rejection or network
 * failure they show a toast and the callback is not called.
 */
package com.caldalix.pickhim.ui.handler

import android.content.Context
import android.widget.Toast

import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.UserResponse
import com.caldalix.pickhim.utils.EventBusUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 微信 ，QQ  统一登陆
 */
class ThridLoginHandler {
    fun weixinLogin( context:Context){
        // The third argument turns on the SDK's signature check. Without WeChat installed the user
        // sees a toast and nothing is sent.
        var iwxapi =WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",true);
            if(!iwxapi.isWXAppInstalled){
                showToast("请安装微信客户端")
                return}

        iwxapi.registerApp("YOUR_WX_APP_ID");
        var  req =SendAuth.Req();
        // snsapi_userinfo asks for the user's profile; the state is returned with the
        // authorization result so it can be matched to this request.
        req.scope="snsapi_userinfo";
        req.state="weixin_login";
        var sendResult=iwxapi.sendReq(req);
        // false means the SDK did not hand the request to WeChat; both cases are only logged.
        if(!sendResult){
            println("微信请求发送失败！")
        }else{
            println("微信请求发送成功！")
        }
    }

    /**
     * 微信登陆
     */
    fun  getWxLogin(phone:String,
                    identifyCode:String,
                    nickname:String,
                    openid:String,
                    headimgurl:String,
                    type:Int,
                    callBack: BaseCallback){
        RetrofitService.getInstance().loginByWx(phone,identifyCode,nickname,openid,headimgurl,type).enqueue(object:Callback<UserResponse>{
            override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {
                println("微信登录失败")
                showToast("微信登录失败")
            }

            override fun onResponse(call: Call<UserResponse>?, response: Response<UserResponse>?) {

                var response=response?.body()
              if(response!=null){
                  // Expects success in every body; a true flag with null data counts as a
                  // rejection and shows errorMsg.
                  if(response!!.success!! &&response.data!=null){
                      // Token and user id are saved before the callback and the event, so whatever
                      // they trigger already sees the new session.
                      ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, response.data!!.Authentication)
                      ConfigKeep.putInt(ConfigKeep.KEY_USERID, response.data!!.userId)
                      callBack.onSuccess(true)
                      EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_LOGIN_SUCCESS))
                  }else{
                     showToast(response.errorMsg!!)
                  }

              }
            }

        })
    }

    /**
     * QQ登录
     */
    fun  getQqLogin(phone:String,
                    identifyCode:String,
                    nickname:String,
                    openid:String,
                    headimgurl:String,
                    type:Int,
                    callBack: BaseCallback){
        RetrofitService.getInstance().loginByQq(phone,identifyCode,nickname,openid,headimgurl,type).enqueue(object:Callback<UserResponse>{
            override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {
                println("QQ登录失败")
                showToast("QQ登录失败")
            }

            override fun onResponse(call: Call<UserResponse>?, response: Response<UserResponse>?) {

                var response=response?.body()
                if(response!=null){
                    if(response!!.success!! &&response.data!=null){
                        ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, response.data!!.Authentication)
                        ConfigKeep.putInt(ConfigKeep.KEY_USERID, response.data!!.userId)
                        callBack.onSuccess(true)
                        EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_LOGIN_SUCCESS))
                    }else{
                        showToast(response.errorMsg!!)
                    }

                }
            }

        })
    }

    fun showToast(msg:String){
        Toast.makeText(App.getInstance(),msg, Toast.LENGTH_LONG).show()
    }
}
