/*
 * Lets the user replace the phone number bound to the account. Tapping tvGetCode asks
 * CommonCodeHandler to send a code to the number in etPhone. Tapping tvReset reads the old number,
 * the new number and the code, checks them, and sends all three through RetrofitService. tvReset
 * is disabled while that request is in flight and re-enabled in both callbacks. On a successful
 * response the screen closes.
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
import com.caldalix.pickhim.utils.Utils
import com.jalletro.ui.handler.CommonCodeHandler

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 更改手机号
 */

class UserUpdatePhoneActivity : BaseActivity(), View.OnClickListener {
    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "更换手机号"
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener(this)
        findViewById<TextView>(R.id.tvReset).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_update_phone
    }

    /**
     * Routes clicks by comparing the clicked view with the views returned by findViewById.
     */
    override fun onClick(v: View) {
        if (v ==findViewById<ImageView>(R.id.ivBack)) {
            finish()
        } else if (v ==findViewById< TextView>(R.id.tvGetCode)) {
            // The code is requested for the new number typed in etPhone, not the old number in
            // etOldPhone.
            val phone = findViewById<EditText>(R.id.etPhone).editableText.toString()

            CommonCodeHandler().getUserSendCode(findViewById<TextView>(R.id.tvGetCode), phone,1).equals(object:Callback<BaseResponse>{
                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                }

                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {

                }

            })

            } else if (v ==findViewById< TextView>(R.id.tvReset)) {
            replaceBinDingPhoneNum()

        }
    }






    /**
     * Checks run in order: all three fields must be non-empty, then both numbers must pass
     * Utils.isAllMobileNumber. The code itself is only checked for emptiness here, and each
     * failure shows a toast and stops before any request.
     */
    fun replaceBinDingPhoneNum(){
        val phone = findViewById<EditText>(R.id.etOldPhone).editableText.toString()

        val newPhone = findViewById<EditText>(R.id.etPhone).editableText.toString()

        val code = findViewById<EditText>(R.id.etCode).editableText.toString()
        if(TextUtils.isEmpty(newPhone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)){
            showToast("信息填写不完整")
            return
        }

        if(!Utils.isAllMobileNumber(phone) || !Utils.isAllMobileNumber(newPhone)){
            showToast("手机号格式不正确！")
            return
        }


        // Blocks repeated taps from sending duplicate requests until one of the callbacks below
        // re-enables the button.
        findViewById< TextView>(R.id.tvReset).setClickable(false)
        RetrofitService.getInstance().replaceBinDingPhoneNum(phone,newPhone,code).enqueue(object: Callback<BaseResponse>{
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
               findViewById< TextView>(R.id.tvReset).setClickable(true)
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                findViewById< TextView>(R.id.tvReset).setClickable(true)

                // A null body only re-enables the button. Otherwise errorMsg is shown, and the
                // screen closes on success.
                response?.body()?.run {
                    // Inside run, this is the response body, so the label selects the activity for
                    // showToast.
                    this@UserUpdatePhoneActivity.showToast(this.errorMsg)
                    if(this.success){
                        finish()
                    }
                }
            }

        })

    }
}
