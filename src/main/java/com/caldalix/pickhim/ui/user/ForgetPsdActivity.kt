/*
 * Resets a forgotten password. The back icon closes the screen. The get-code label asks
 * CommonCodeHandler to send a code to the number typed in etPhone. The reset label reads the
 * phone, code and new password and sends them through RetrofitService. init must run first so the
 * three click targets reach onClick, and the screen closes itself only after the server reports a
 * successful reset.
 */
package com.caldalix.pickhim.ui.user

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.jalletro.ui.handler.CommonCodeHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 忘记密码界面
 */
class ForgetPsdActivity : BaseActivity() ,View.OnClickListener{
    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "密码修改"
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener(this)
        findViewById<TextView>(R.id.tvReset).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Each branch tells the clicked view apart by comparing it with a fresh findViewById
        // lookup of the same id, so a view not listed here does nothing.
        if (v == findViewById<ImageView>(R.id.ivBack)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.tvGetCode)) {
            //获取验证码
            val phone = findViewById<EditText>(R.id.etPhone).editableText.toString()
            CommonCodeHandler().getUserSendCode(findViewById<TextView>(R.id.tvGetCode), phone, 1).equals(object: Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                }
                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                }
            })
        } else if (v == findViewById<TextView>(R.id.tvReset)) {
            userResetPassword()
        }
    }

    /**
     * 重置密码
     */
    fun userResetPassword() {
        val phone = findViewById<EditText>(R.id.etPhone).editableText.toString()
        val code = findViewById<EditText>(R.id.etCode).editableText.toString()
        val psd = findViewById<EditText>(R.id.etPsd).editableText.toString()
        // All three fields must be non-empty, or the request is skipped and the
        // incomplete-information toast is shown. TextUtils.isEmpty counts a field of only spaces
        // as filled.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(psd)) {
            RetrofitService.getInstance().userResetPassword(phone, code, psd)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        val baseResponse = response?.body()
                        // A missing body, as Retrofit gives for a non-2xx reply, shows nothing.
                        // Otherwise the server's errorMsg is shown in both outcomes, and only
                        // success closes the screen.
                        if (baseResponse != null) {
                            showToast(baseResponse.errorMsg)
                            if (baseResponse.success) finish()
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {}
                })
        } else {
            showToast("信息填写不完整")
        }
    }
    override fun getViewLayoutId(): Int  = R.layout.activity_forget_psd
}
