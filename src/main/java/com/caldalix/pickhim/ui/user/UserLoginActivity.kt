/*
 * Lets a user sign in either with phone number and password against the server, or through WeChat
 * or QQ authorization. Account login checks the inputs and the agreement checkbox. It then stores
 * the token, user id and merchant flag in ConfigKeep, logs in through UserManager and closes. The
 * QQ path runs qqLogin, then BaseUiListener, which receives the openid and token and fetches the
 * profile, then checkIsRegist, which picks a quick login or the phone-binding screen. The activity
 * is registered on the event bus from init until onDestroy, so any MSG_LOGIN_SUCCESS event posted
 * meanwhile closes it.
 */
package com.caldalix.pickhim.ui.user

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.ArticleType
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.CheckResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.UserResponse
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.handler.ThridLoginHandler
import com.caldalix.pickhim.ui.michat.UserManager
import com.caldalix.pickhim.utils.EventBusUtil
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_user_login.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserLoginActivity : BaseActivity(),View.OnClickListener{

    override fun getViewLayoutId(): Int = R.layout.activity_user_login

    /**
     * Every clickable view is routed to this activity's onClick. The event-bus registration made
     * here is paired with the unregister in onDestroy.
     */
    override fun init() {
        tvLogin.setOnClickListener(this)
        tvRegister.setOnClickListener(this)
        tvForgetPsd.setOnClickListener(this)
        ivWxLogin.setOnClickListener(this)
        ivQqLogin.setOnClickListener(this)
        tvAgreementBlue.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        EventBusUtil.register(this)
    }


    /**
     * The clicked view is matched by identity against the synthetic view properties; a view not
     * listed falls through and nothing happens.
     */
    override fun onClick(v: View) {
        when (v){
            tvLogin -> loginByAccount()
            tvAgreementBlue -> OpenHandler.openArticleText(getContext()!!, ArticleType.article_Service, 0, 0)
            tvRegister -> {
                startActivity(Intent(getContext(),UserRegisterActivity().javaClass))
            }
            tvForgetPsd -> {
                startActivity(Intent(getContext(),ForgetPsdActivity().javaClass))
            }
            ivWxLogin -> {
                // No result comes back from this call; this screen reacts only through
                // onMessageEvent.
                ThridLoginHandler().weixinLogin(getContext())
            }
            ivQqLogin -> {
                qqLogin()
            }
            ivBack -> finish()
        }
    }

    /**
     * This is delivered on the main thread for every MessageEvent, and any type other than
     * MSG_LOGIN_SUCCESS is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.MSG_LOGIN_SUCCESS) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * The empty-field check runs before the agreement check, so when both fail the empty-field
     * toast is shown. Input made only of spaces passes TextUtils.isEmpty.
     */
    fun loginByAccount(){

        val phone = etPhone.editableText.toString()
        val psd = etPsd.editableText.toString()

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(psd)){
            showToast("手机号/密码不能为空")
            return
        }

        if (!cbAgree.isChecked){
            showToast("请阅读并同意《选Ta嘛服务协议》")
            return
        }

        RetrofitService.instance.loginByAccount(phone,psd)
            .enqueue(object : Callback<UserResponse>{
                override fun onResponse(call: Call<UserResponse>?, response: Response<UserResponse>?) {
                    val body = response?.body()
                    // A null body, as Retrofit returns for a non-2xx response, is dropped silently
                    // with no toast.
                    body?.let {
                        if (it.success && it.data != null){
                            it.data!!.let {
                                // The session is persisted before the UserManager login; "isShop"
                                // is stored as 1 for a merchant and 0 otherwise.
                                ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN,it.Authentication)
                                ConfigKeep.putInt(ConfigKeep.KEY_USERID,it.userId)
                                ConfigKeep.putInt("isShop",if (it.merchant) 1 else 0 )
                                // If newUser returns null, the values above stay saved but no
                                // login happens and the screen stays open.
                                UserManager.getInstance().newUser(it.userId.toString())?.let {
                                    runOnUiThread {
                                        it.login()
                                        finish()
                                    }
                                }
                            }
                        }else{
                            showToast(it.errorMsg)
                        }
                    }
                }
                override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {
                    showToast("网络异常，请稍后重试")
                }
            })
    }

    /**
     * This is assigned only in qqLogin, and BaseUiListener reads it, so qqLogin must run before
     * any QQ callback is handled.
     */
    lateinit var mTencent: Tencent

    /**
     * A new instance is created on each tap, and logout runs before login, so the login does not
     * start from a previous session on this instance.
     */
    private fun qqLogin() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext)
        //注销登录
        mTencent.logout(this)
        //all表示获取所有权限
        mTencent.login(this, "all", BaseUiListener() as IUiListener)
    }

    /**
     * On a JSONObject result, the openid and token are stored on mTencent first, because UserInfo
     * is built from mTencent.qqToken. A result of any other type is ignored.
     */
    private inner class BaseUiListener : IUiListener {
        override fun onComplete(response: Any?) {
            println("授权onComplete1")

            if (response is JSONObject) {
                // getString throws JSONException if a key is missing, so a partial response ends
                // this callback at that point.
                val openId = response.getString("openid")
                mTencent.openId = openId
                val accessToken = response.getString("access_token")
                val expiresIn = response.getString("expires_in")
                mTencent.setAccessToken(accessToken, expiresIn)
                val info = UserInfo(this@UserLoginActivity, mTencent.qqToken)
                info.getUserInfo(object : IUiListener {
                    override fun onComplete(response: Any?) {
                        if (response is JSONObject) {
                            val nickname = response.getString("nickname")
                            println("nicknamenickname===" + nickname)
                            val thumbUrl = response.getString("figureurl_qq_2")

                            // The nickname, openid and figureurl_qq_2 avatar from the profile are
                            // passed on to the registration check.
                            checkIsRegist(nickname,openId,thumbUrl,1)
                        }
                    }

                    override fun onCancel() {
                        println("授权onCancel111")
                    }

                    override fun onError(uiError: UiError?) {
                        println("授权onError222" + uiError)
                    }
                })
            }
        }

        override fun onCancel() {
            println("授权onCancel")
        }

        override fun onError(e: UiError) {
            println("授权onError" + e.errorCode)
        }
    }


    /**
     * 检测是否已经注册过了
     */
    fun checkIsRegist(nickname:String,openid:String,headimgurl:String,sex:Int){
        // The same value 2 is sent here, to getQqLogin and as the "registType" extra, so the
        // check, quick login and binding all use one value.
        RetrofitService.instance.checkIsRegist(2,openid)
            .enqueue(object : Callback<CheckResponse>{
                override fun onFailure(call: Call<CheckResponse>?, t: Throwable?) {
                    showToast("检查注册状态失败")
                }
                override fun onResponse(call: Call<CheckResponse>?, response: Response<CheckResponse>?) {
                    val body = response?.body()
                    body?.let {
                        // For a registered openid, the screen closes only when the quick-login
                        // callback reports true; on false it stays open.
                        if (it.data){//用户已注册
                            //快速登录
                            ThridLoginHandler().getQqLogin("","",nickname,openid,headimgurl,2,object : BaseCallback{
                                override fun onSuccess(result: Boolean) {
                                    if (result) finish()
                                }
                            })
                        }else{//跳转绑定手机号页面
                            // Calling finish before startActivity still launches the binding
                            // screen, because finish only schedules this activity's teardown. The
                            // extras carry the QQ profile to that screen.
                            finish()
                            val intent = Intent(this@UserLoginActivity,UserBindPhoneActivity().javaClass)
                            intent.putExtra("nickName",nickname)
                            intent.putExtra("openId",openid)
                            intent.putExtra("headUrl",headimgurl)
                            intent.putExtra("registType",2)
                            startActivity(intent)
                        }
                    }
                }
            })
    }

    /**
     * Every activity result is forwarded to the Tencent SDK with a new listener. Only the request
     * and result code pair 10100 and 11101 also goes through handleResultData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener() as IUiListener)
        if (requestCode == 10100 && resultCode == 11101) {
            println("授权REQUEST_LOGIN")
            Tencent.handleResultData(data, BaseUiListener() as IUiListener)
        }
    }
}
