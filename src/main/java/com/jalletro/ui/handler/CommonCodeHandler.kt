/*
 * Requests a verification code for a phone number and turns the given TextView into a 60-second
 * countdown until it can be pressed again. The phone is checked, then the view is disabled and the
 * timer started before the request, so the countdown runs while the call is in flight. A failed
 * call, a missing body or success=false resets the view early. tv_get_code is set by
 * getUserSendCode and has to be set before the timer ticks.
 */
package com.jalletro.ui.handler

import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast
import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.utils.CountDownTimer
import com.caldalix.pickhim.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommonCodeHandler {
    var tv_get_code: TextView? = null
    /**
     * Ticks every 1000 ms for 60000 ms; with 42,300 ms left, onTick shows 42 because integer
     * division drops the fraction.
     */
    internal val timer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tv_get_code!!.text = (millisUntilFinished / 1000).toString() + "秒"
        }

        override fun onFinish() {
            resetCode()
        }
    }

    /**
     * 获取验证码
     */
    fun getUserSendCode(mtv_get_code: TextView, phone: String, type: Int) {
        this.tv_get_code = mtv_get_code
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空！")
            return
        } else if (!Utils.isAllMobileNumber(phone)) {
            showToast("手机号格式不正确！")
            return
        }
        tv_get_code!!.isClickable = false
        timer.start()
        RetrofitService.getInstance().getVerificationCode(type, phone).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                showToast("获取验证码失败")
                resetCode()
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                val body = response?.body()
                if (body != null) {
                    // errorMsg is shown whether or not the request succeeded; on success the
                    // countdown keeps running until onFinish.
                    showToast(body.errorMsg)
                    if (!body.success) {
                        resetCode()
                    }
                } else {
                    resetCode()
                }
            }


        })
    }

    /**
     * Cancels the countdown and restores the label and clickability; it is called from onFinish
     * and from every failure path of the request.
     */
    fun resetCode() {
        if (timer != null) {
            timer!!.cancel()
        }
        if (tv_get_code != null) {
            tv_get_code!!.text = "获取验证码"
            tv_get_code!!.isClickable = true
        }
    }

    fun showToast(message: String) {
        Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show()
    }
}
