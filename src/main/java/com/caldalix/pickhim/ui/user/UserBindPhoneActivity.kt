/*
 * Binds a phone number to a third-party sign-in. Identity extras (openId, nickName, headUrl) and
 * registType are read from the intent in init. The user can request a code, and the bind button
 * sends phone, code and identity through ThridLoginHandler. registType decides whether getWxLogin
 * or getQqLogin is used. On success a local user is created from getUserId and logged in, then
 * MainActivityTab opens and this screen finishes.
 */
package com.caldalix.pickhim.ui.user

import android.content.Intent
import android.view.View

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.ui.MainActivityTab
import com.caldalix.pickhim.ui.handler.ThridLoginHandler
import com.caldalix.pickhim.ui.michat.UserManager
import com.caldalix.xianmiji.http.getUserId
import com.jalletro.ui.handler.CommonCodeHandler
import kotlinx.android.synthetic.main.activity_bind_phone.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserBindPhoneActivity : BaseActivity() {
    var openId = ""
    var nickName = ""
    var headUrl = ""
    /**
     * Chooses the bind route: 1 uses getLogin, any other value uses getQQLogin.
     */
    var registType = 1
    override fun init() {
        tvCenterTitle.text = "绑定手机号"
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        tvBind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // registType is read at click time, so it reflects the intent value read in init.
                if (registType == 1) {
                    getLogin()
                } else {
                    //qq绑定
                    getQQLogin()
                }

            }
        })
        tvCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the phone text at click time; the code request is handed to
                // CommonCodeHandler with tvCode and type 1.
                var phone = etPhone.editableText.toString()
                CommonCodeHandler().getUserSendCode(tvCode, phone, 1).equals(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                    }

                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                    }
                })
            }
        })
        nickName = intent.getStringExtra("nickName")
        openId = intent.getStringExtra("openId")
        headUrl = intent.getStringExtra("headUrl")
        // Defaults to 1 when the extra is absent, which routes binding to getLogin.
        registType = intent.getIntExtra("registType", 1)
    }

    /**
     * Phone and code are read when the button is pressed, so later edits are not picked up until
     * the next press.
     */
    fun getLogin() {
        var phone = etPhone.editableText.toString()
        var code = etCode.editableText.toString()
        ThridLoginHandler().getWxLogin(phone, code, nickName, openId, headUrl, 1, object : BaseCallback {
            // The boolean z is ignored; only reaching onSuccess matters.
            override fun onSuccess(z: Boolean) {
                // The user id is fetched after the login call succeeds. If newUser returns null,
                // nothing happens and the screen stays open.
                val user = UserManager.getInstance().newUser(com.caldalix.xianmiji.http.getUserId().toString())
                if (user != null) {
                    // runOnUiThread runs login, navigation and finish on the main thread whichever
                    // thread calls onSuccess; finish comes after startActivity so the main tab
                    // replaces this screen.
                    runOnUiThread {
                        user.login()
                        startActivity(Intent(getContext(), MainActivityTab::class.java))
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Same flow as getLogin, but routed through getQqLogin with the same arguments.
     */
    fun getQQLogin() {
        var phone = etPhone.editableText.toString()
        var code = etCode.editableText.toString()
        ThridLoginHandler().getQqLogin(phone, code, nickName, openId, headUrl, 1, object : BaseCallback {
            override fun onSuccess(z: Boolean) {
                val user = UserManager.getInstance().newUser(com.caldalix.xianmiji.http.getUserId().toString())
                if (user != null) {
                    runOnUiThread {
                        user.login()
                        startActivity(Intent(getContext(), MainActivityTab::class.java))
                        finish()
                    }
                }
            }
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_bind_phone
    }


}
