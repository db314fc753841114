/*
 * Registers a new account by phone. init routes clicks on the register, get-code and agreement
 * views to onClick, which tells them apart by comparing the clicked view with each looked-up view.
 * registerByPhone reads four fields and checks them locally before calling
 * RetrofitService.registerByPhone. The screen closes only when the server reports success.
 */
package com.caldalix.pickhim.ui.user

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.ArticleType
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.jalletro.ui.handler.CommonCodeHandler

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserRegisterActivity : BaseActivity(), View.OnClickListener {

    override fun init() {
        findViewById<TextView>(R.id.tvRegister).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAgreementBlue).setOnClickListener(this)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_register
    }

    /**
     * Any other view that is clicked falls through all three branches and does nothing.
     */
    override fun onClick(v: View) {
        if (v == findViewById<TextView>(R.id.tvRegister)){
            registerByPhone()
        } else if (v == findViewById<TextView>(R.id.tvAgreementBlue)){
            OpenHandler.openArticleText(context!!, ArticleType.article_Service, 0, 0)
        } else if (v == findViewById<TextView>(R.id.tvGetCode)){
            // The phone text is read when get-code is clicked and passed, together with the
            // get-code view itself, to CommonCodeHandler.
            val phone = findViewById<EditText>(R.id.etPhone).editableText.toString()
            CommonCodeHandler().getUserSendCode(findViewById(R.id.tvGetCode),phone,1).equals(
                object : Callback<BaseResponse> {
                    override fun onResponse(
                        call: Call<BaseResponse?>?,
                        response: Response<BaseResponse?>?
                    ) {
                    }

                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {}
                })
        }
    }

    fun registerByPhone(){
        val phone = findViewById<EditText>(R.id.etPhone).editableText.toString()
        val code = findViewById<EditText>(R.id.etCode).editableText.toString()
        val pwd = findViewById<EditText>(R.id.etPsd).editableText.toString()
        val surePwd = findViewById<EditText>(R.id.etSurePsd).editableText.toString()
        // The checks run in order, and the first one that fails shows its toast and returns before
        // any request. The order is: empty fields, password length, matching passwords, agreement
        // box.
        if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(code)||TextUtils.isEmpty(pwd)||TextUtils.isEmpty(surePwd)){
            showToast("注册信息填写不完整")
            return
        }
        // Length counts characters of the raw string: 6 or 20 characters pass, while 5 or 21 fail.
        if (pwd.length<6||pwd.length>20){
            showToast("请设置6-20个字符密码")
            return
        }
        // The passwords are compared exactly, with no trimming, so a trailing space in one field
        // makes them differ.
        if (pwd!=surePwd){
            showToast("两次输入密码不一致")
            return
        }
        if (!findViewById<CheckBox>(R.id.cbAgree).isChecked){
            showToast("请阅读并同意《选Ta嘛服务协议》")
            return
        }
        RetrofitService.instance.registerByPhone(phone,code,pwd)
            .enqueue(object :Callback<BaseResponse>{
                override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                    val bean = response?.body()
                    // The server's message is shown whether or not registration succeeded. A null
                    // body shows nothing, and a network failure is silent.
                    if (bean!=null){
                        showToast(bean.errorMsg)
                        if (bean.success) {
                            finish()
                        }
                    }
                }

                override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                }
            })
    }

}
