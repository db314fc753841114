/*
 * Sends order actions to the server and reports each result through a BaseCallback. Closing,
 * removing and completing an order, consuming a pick code and deleting a pin each enqueue one
 * Retrofit call: a network failure gives onSuccess(false), and any response goes through common,
 * which shows the server message and forwards its success flag. waitOrderPay differs: it forwards
 * the result only for balance payment and otherwise hands the returned pay info to PayHandler. The
 * class holds no fields, so calls share no state.
 */
package com.caldalix.pickhim.ui.handler

import android.content.Context
import android.widget.Toast

import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.data.OrderSave
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.OrderSaveResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.pay.PayHandler

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderHander {
    /**
     * 关闭订单
     */
    fun closeOrderForApp(id: Int, callBack: BaseCallback) {
        RetrofitService.getInstance().closeOrder(id).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                // A network or conversion failure is reported as false with no message shown.
                callBack.onSuccess(false)
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                common(response, callBack)
            }
        })
    }

    /**
     * 删除订单
     */
    fun removeOrder(id: Int, callBack: BaseCallback) {
        RetrofitService.getInstance().removeOrder(id).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                callBack.onSuccess(false)
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                common(response, callBack)
            }
        })
    }

    /**
     * 完成订单
     */
    fun completeOrder(id: Int, callBack: BaseCallback) {
        RetrofitService.getInstance().completeOrder(id).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                callBack.onSuccess(false)
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                common(response, callBack)
            }
        })
    }

    /**
     * 支付订单
     */
    fun waitOrderPay(context: Context, orderId: Int, paymentKey: String, callBack: BaseCallback) {
        RetrofitService.getInstance().waitOrderPay(orderId, paymentKey).enqueue(object : Callback<OrderSaveResponse> {
            override fun onFailure(call: Call<OrderSaveResponse>?, t: Throwable?) {

            }

            override fun onResponse(call: Call<OrderSaveResponse>?, response: Response<OrderSaveResponse>?) {
                // Any non-null body shows errorMsg as a toast before its data is looked at,
                // whether the payment succeeded or not.
                val response = response?.body()
                if (response != null) {
                    showToast(response.errorMsg!!)
                    if (response.data != null) {
                        val data: OrderSave? = response.data
                        // Only the "balance" key reports through callBack, passing the server's
                        // success flag; the payment-app branches never call it.
                        if (paymentKey == "balance") {
                            if (callBack != null) {
                                callBack.onSuccess(response.success!!)
                            }
                        } else {
                            // Without payInfo nothing further happens. Otherwise payStyle is set
                            // to 3 in ConfigKeep before the payment is launched.
                            if (data != null && data.payInfo != null) {
                                ConfigKeep.putInt("payStyle", 3)

                                // "wechatapp" hands the whole payInfo to payWxObject; any other
                                // key hands only payInfo.body to payZHifubao.
                                if (paymentKey == "wechatapp") {
                                    PayHandler(context).payWxObject(data.payInfo!!)
                                } else {
                                    PayHandler(context).payZHifubao(data.payInfo!!.body!!)
                                }
                            }
                        }

                    }
                }
            }
        })
    }

    /**
     * 消耗领取码
     */
    fun consumePickcode(pickCode:String,callBack: BaseCallback){
        RetrofitService.getInstance().consumePickcode(pickCode).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                callBack.onSuccess(false)
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                common(response, callBack)
            }
        })
    }

    /**
     * 共用的函数
     */
    fun common(response: Response<BaseResponse>?, callBack: BaseCallback) {
        // Retrofit's body() is null when no body was parsed, for example on a non-2xx status; that
        // reports false without a toast. Otherwise the body must carry both errorMsg and success,
        // and the toast appears before the callback runs.
        val response = response?.body()
        if (response != null) {
            showToast(response.errorMsg!!)
            callBack.onSuccess(response.success!!)
        } else {
            callBack.onSuccess(false)
        }
    }

    fun showToast(message:String){
        // Uses the application instance as Context, so the callbacks can show messages without
        // holding a screen's Context; the toast is short.
        Toast.makeText(App.getInstance(),message, Toast.LENGTH_SHORT).show()
    }

    /**
     * 删除多人拼单
     */
    fun deletePin(id: Int, callBack: BaseCallback) {
        RetrofitService.getInstance().deletePin(id).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                callBack.onSuccess(false)
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                common(response, callBack)
            }
        })
    }
}
