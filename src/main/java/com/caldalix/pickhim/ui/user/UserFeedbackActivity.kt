/*
 * Handles the feedback screen: the commit button sends the entered text through feedBackSave, and
 * empty input is rejected with a toast before any request. A non-null response body shows its
 * errorMsg whatever the outcome and closes the screen only when success is true. A network failure
 * shows a toast and keeps the screen open, so the text can be sent again.
 */
package com.caldalix.pickhim.ui.user

import android.text.TextUtils
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import kotlinx.android.synthetic.main.activity_feedback.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserFeedbackActivity : BaseActivity() {

    override fun init() {
        tvCenterTitle.text = "意见反馈"

        ivBack.setOnClickListener {
            finish()
        }

        tvCommit.setOnClickListener {
            val suggest = etSuggest.editableText.toString()
            // isEmpty is true only for zero length, so text made only of spaces is still sent.
            if (TextUtils.isEmpty(suggest)) {
                showToast("反馈意见不能为空！")
                return@setOnClickListener
            }
            RetrofitService.getInstance().feedBackSave(suggest).enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                    showToast("提交失败")
                }

                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                    val res = response?.body()
                    // With a null body, as Retrofit gives for a non-2xx response, nothing is shown
                    // and the screen stays open.
                    if (res != null ) {
                        showToast(res.errorMsg)
                        if(res.success){
                            finish()
                        }
                    }
                }
            })
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_feedback
    }
}
