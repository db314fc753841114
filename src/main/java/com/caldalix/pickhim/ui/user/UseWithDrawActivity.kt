/*
 * Collects a withdrawal amount, a payout account and a payout channel, then sends them in one
 * request. The screen closes if the server reports success. The balance comes from the launching
 * intent. onClick handles every click by comparing the clicked view.
 */
package com.caldalix.pickhim.ui.user

import android.text.TextUtils
import android.view.View

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.utils.Utils

import kotlinx.android.synthetic.main.activity_withdraw_custom.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UseWithDrawActivity : BaseActivity(), View.OnClickListener {
    override fun getViewLayoutId() = R.layout.activity_withdraw_custom

    /**
     * The payout channel sent with the request: 1 for tvWx, 2 for tvZfb. It starts at 1 to match
     * the tvWx option.
     */
    var type = 1
    var totalMoney = 0.0
    override fun init() {
        tvCenterTitle.text = "提现"
        this.totalMoney = intent.getDoubleExtra("totalMoney", 0.0)
        tvTotal.text = "全部余额${Utils.getTwoPrice(totalMoney)},"
        ivBack.setOnClickListener(this)
        tvdrawAll.setOnClickListener(this)
        tvWx.setOnClickListener(this)
        tvZfb.setOnClickListener(this)
        tvSure.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        if (v == ivBack) {
            finish()
        } else if (v == tvdrawAll) {
            // Fills in the balance as Double.toString formats it; for example, 12.5 becomes
            // "12.5".
            etMoney.setText(totalMoney.toString())
        } else if (v == tvWx) {
            tvInfo.text = "请填写微信收款账号："
            tvWx.setBackgroundResource(R.drawable.iv_recharge_sel)
            tvZfb.setBackgroundResource(R.drawable.iv_recharge_nor)
            type = 1
        } else if (v == tvZfb) {
            tvInfo.text = "请填写支付宝收款账号："
            tvWx.setBackgroundResource(R.drawable.iv_recharge_nor)
            tvZfb.setBackgroundResource(R.drawable.iv_recharge_sel)
            type = 2
        } else if (v == tvSure) {
            // Both fields are checked only for emptiness, and the amount is sent as the entered
            // text.
            val money = etMoney.editableText.toString()
            if (TextUtils.isEmpty(money)) {
                showToast("提现金额不能为空！")
                return
            }

            val account = etAccount.editableText.toString()
            if (TextUtils.isEmpty(account)) {
                showToast("提现账号不能为空！")
                return
            }
            RetrofitService.getInstance().withDrawSave(type, account, money).enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                    showToast("提现请求失败，请检查网络后重试！")

                }

                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                    // The server's message is shown whatever the outcome. The screen closes only
                    // on success, and a null body is ignored without any message.
                    val body = response?.body() ?: return
                    if (body != null) {
                        showToast(body.errorMsg)
                        if (body.success) {
                            finish()
                        }
                    }

                }
            })
        }
    }

}
