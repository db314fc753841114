/*
 * Shows the payment-success screen. init sets up the title, the back button and two navigation
 * buttons, then requests the result for the order number saved under "orderno" in ConfigKeep. The
 * Retrofit callback hides loading_layout whether the call fails or succeeds. When both the body
 * and its data are present, it fills in the payment-method label and the paid amount.
 */
package com.caldalix.pickhim.ui.center

import android.content.Intent
import android.view.View
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.OrdertDetailResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.MainActivityTab
import com.caldalix.pickhim.ui.user.UserOrderActivity
import com.caldalix.pickhim.utils.Utils
import kotlinx.android.synthetic.main.activity_order_pay_suc.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderPaySucActivity : BaseActivity() {

    override fun getViewLayoutId(): Int {
        return R.layout.activity_order_pay_suc
    }

    override fun init() {
        tvCenterTitle.text = "支付成功"
        ivBack.setOnClickListener { finish() }
        tvLook.setOnClickListener {
            val intent = Intent(getContext(), UserOrderActivity().javaClass)
            // UserOrderActivity reads enterType 1; what the value means is decided there.
            intent.putExtra("enterType", 1)
            startActivity(intent)
        }
        tvBackHome.setOnClickListener {
            // This screen is not finished here, so it stays on the back stack under
            // MainActivityTab.
            startActivity(Intent(getContext(), MainActivityTab().javaClass))
        }

        getPayOrderResult()
    }

    /**
     * 获取支付结果
     */
    fun getPayOrderResult(){
        RetrofitService.getInstance().getPayOrderResult(ConfigKeep.getString("orderno","")).enqueue(object: Callback<OrdertDetailResponse> {
            override fun onFailure(call: Call<OrdertDetailResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
            }

            override fun onResponse(call: Call<OrdertDetailResponse>?, response: Response<OrdertDetailResponse>?) {
                loading_layout.visibility = View.GONE
                if (response?.body() != null && response.body()!!.data != null) {
                    val orderDetail = response.body()!!.data!!
                    // Any payType that is not one of the three known keys, including null, shows
                    // the generic "other payment" label.
                    when (orderDetail.payType){
                        "balance" -> tvPayStyle.text = "余额支付"
                        "wechatapp" -> tvPayStyle.text = "微信支付"
                        "alipayapp" -> tvPayStyle.text = "支付宝支付"
                        else -> tvPayStyle.text = "其他支付"
                    }
                    // payPrice is passed through Utils.getTwoPrice before it is shown.
                    tvPayYuE.text = Utils.getTwoPrice(orderDetail.payPrice)
                }
            }

        })
    }
}
