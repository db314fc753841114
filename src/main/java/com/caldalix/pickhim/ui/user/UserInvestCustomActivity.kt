/*
 * Custom-amount top-up screen. Tapping one of two channel buttons swaps their backgrounds and sets
 * paymentKey. Confirming checks the typed amount, then sends the amount and paymentKey to the
 * recharge-save endpoint. When the reply is successful and carries payInfo, it stores payStyle 2
 * and passes payInfo to PayHandler. paymentKey is read again when the reply arrives, so the
 * channel selected at that moment picks the payment call.
 */
package com.caldalix.pickhim.ui.user

import android.text.TextUtils
import android.view.View
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.RechargeSaveResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.pay.PayHandler
import kotlinx.android.synthetic.main.activity_invest_custom.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInvestCustomActivity : BaseActivity(), View.OnClickListener {

    /**
     * Starts as the WeChat key, and only clicks on tvWx or tvZfb change it; it is sent with the
     * request and checked again in the callback.
     */
    var paymentKey = "wechatapp"

    override fun getViewLayoutId(): Int {
        return R.layout.activity_invest_custom
    }

    override fun init() {
        tvCenterTitle.text = "充值"
        ivBack.setOnClickListener(this)
        tvWx.setOnClickListener(this)
        tvZfb.setOnClickListener(this)
        tvSure.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v) {
            ivBack -> {
                finish()
            }
            tvWx -> {
                tvWx.setBackgroundResource(R.drawable.iv_recharge_sel)
                tvZfb.setBackgroundResource(R.drawable.iv_recharge_nor)
                paymentKey = "wechatapp"
            }
            tvZfb -> {
                tvWx.setBackgroundResource(R.drawable.iv_recharge_nor)
                tvZfb.setBackgroundResource(R.drawable.iv_recharge_sel)
                paymentKey = "alipayapp"
            }
            tvSure -> {
                val money = etMoney.editableText.toString()
                // Catches only an empty field; any other text goes on to the number parse below.
                if (TextUtils.isEmpty(money)) {
                    showToast("充值金额不能为空！")
                    return
                }
                // Text such as "abc" gives null and stops here; there is no range check, so "0" or
                // "-5" is sent as is.
                val amount = money.toDoubleOrNull()
                if (amount == null) {
                    showToast("请输入正确的充值金额！")
                    return
                }
                RetrofitService.getInstance().rechargerecordSave(
                        amount, paymentKey
                ).enqueue(object : Callback<RechargeSaveResponse> {
                    override fun onFailure(call: Call<RechargeSaveResponse>?, t: Throwable?) {
                        showToast("网络错误，请稍后重试！")
                    }

                    override fun onResponse(call: Call<RechargeSaveResponse>?, response: Response<RechargeSaveResponse>?) {
                        // Retrofit gives a null body for a non-2xx reply, so such replies, like a
                        // null response, end here with no message.
                        val result = response?.body()
                        if (result != null) {
                            // The server's errorMsg is shown whether or not success is true.
                            showToast(result.errorMsg)
                            if (result.success) {
                                if (result.data != null && result.data!!.payInfo != null) {
                                    // Written only when data and payInfo are both present, before
                                    // either payment call starts.
                                    ConfigKeep.putInt("payStyle", 2)
                                    // WeChat gets the whole payInfo object, and any other key gets
                                    // only its body field.
                                    if (paymentKey == "wechatapp") {
                                        PayHandler(context).payWxObject(result.data!!.payInfo!!)
                                    } else {
                                        PayHandler(context).payZHifubao(result.data!!.payInfo!!.body)
                                    }
                                }
                            }
                        }
                    }

                })
            }
        }
    }
}
