/*
 * Recharge-success screen. Both the back and confirm buttons only close it. On init it requests
 * the logged-in user's customer record and shows the total balance formatted by Utils.getTwoPrice.
 * A failed call or an empty reply leaves the balance label with whatever text the layout gives it.
 */
package com.caldalix.pickhim.ui.user

import android.view.View
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.UserResponse
import com.caldalix.pickhim.utils.Utils
import kotlinx.android.synthetic.main.activity_invest_suc.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInvestSucActivity : BaseActivity() {

    override fun getViewLayoutId(): Int {
        return R.layout.activity_invest_suc
    }

    override fun init() {
        tvCenterTitle.text = "充值成功"
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        tvSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        getCustomerByLoginUser()
    }

    /**
     * The call is asynchronous, so init returns before the label changes; the label is set only in
     * onResponse, and only when both body and data are non-null.
     */
    fun getCustomerByLoginUser() {
        RetrofitService.getInstance().getCustomerByLoginUser()
                .enqueue(object : Callback<UserResponse> {
                    // A network failure is ignored: no toast and no retry.
                    override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {

                    }
                    override fun onResponse(call: Call<UserResponse>?, response: Response<UserResponse>?) {
                        val result = response?.body()
                        if (result != null) {
                            if (result.data != null) {
                                // Prefixes the formatted totalMoney with the balance caption.
                                tvTotalPrice.text = "当前总余额：${Utils.getTwoPrice(result.data!!.totalMoney)}"
                            }
                        }
                    }
                })
    }
}
