/*
 * Screen for entering a code and confirming it. Confirm rejects empty input and otherwise hands
 * the text to OrderHander's consumePickcode with a callback. When the callback reports true, the
 * screen closes and a MSG_BUSINESS_ORDER_REFRESH event is posted so other screens can reload.
 */
package com.caldalix.pickhim.ui.business

import android.text.TextUtils

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.ui.handler.OrderHander
import com.caldalix.pickhim.utils.EventBusUtil

import kotlinx.android.synthetic.main.activity_business_code_verify.*

class CodeVerifyActivity : BaseActivity() {


    override fun init() {
        tvCenterTitle.text = "输入验证"

        ivBack.setOnClickListener{
            finish()
        }

        tvConfirm.setOnClickListener{

            // TextUtils.isEmpty only tests for null or zero length, so text made only of spaces
            // passes this check and is sent as typed.
            if(TextUtils.isEmpty(etCode.editableText.toString())){
                showToast("验证码不能为空")
                return@setOnClickListener
            }

            consumePickcode()
        }

    }

    override fun getViewLayoutId() = R.layout.activity_business_code_verify


    /**
     * 消费取件码
     */
    fun consumePickcode() {
        OrderHander().consumePickcode(etCode.editableText.toString(), object : BaseCallback {
            override fun onSuccess(isBoolean: Boolean) {
                // Confirm stops responding once the code is accepted; a refused code can be
                // corrected and confirmed again.
                if (isBoolean) {
                    tvConfirm.isClickable = false
                    // finish() only schedules the close, so the event below is still posted from
                    // this callback.
                    finish()
                    EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_BUSINESS_ORDER_REFRESH))
                }
            }

        })
    }

}
