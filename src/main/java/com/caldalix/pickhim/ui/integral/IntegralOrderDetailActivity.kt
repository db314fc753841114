/*
 * Shows one order fetched by the id passed in the launching intent. init sets the title, wires the
 * back and tvGet clicks, and starts the async detail request. Its callback hides the loading view
 * and fills the order, delivery and product views from the response. tvGet appears only for orders
 * waiting to be used. Tapping it completes the order through OrderHander; on success the screen
 * closes and posts MSG_INTEGRAL_ORDER_REFRESH, so a subscribed list such as IntegralOrderFragment
 * reloads.
 */
package com.caldalix.pickhim.ui.integral

import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.OrderType
import com.caldalix.pickhim.http.OrdertDetailResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.handler.OrderHander
import com.caldalix.pickhim.utils.EventBusUtil

import kotlinx.android.synthetic.main.activity_integral_order_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegralOrderDetailActivity : BaseActivity(),View.OnClickListener{


    /**
     * Defaults to 0 and stays 0 when the intent has no "orderId" extra; both the detail request
     * and completeOrder then use 0.
     */
    var orderId = 0

    override fun init() {
        tvCenterTitle.text = "订单详情"

        orderId = intent.getIntExtra("orderId",0)

        ivBack.setOnClickListener(this)
        tvGet.setOnClickListener(this)

        // Called last so both click listeners are already in place when the views fill in
        // asynchronously.
        getOrderDetail()

    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_integral_order_detail
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun getOrderDetail() {

        RetrofitService.getInstance().getPointOrderById(orderId).enqueue(object : Callback<OrdertDetailResponse?> {
            override fun onFailure(call: Call<OrdertDetailResponse?>?, t: Throwable?) {
                // On failure only the loading view is hidden; the fields keep their layout
                // defaults and no error is shown.
                loading_layout.visibility = View.GONE
            }

            override fun onResponse(call: Call<OrdertDetailResponse?>?, response: Response<OrdertDetailResponse?>?) {
                loading_layout.visibility = View.GONE
                val response = response?.body()
                // A missing body or missing data returns here after the loading view is already
                // gone, so the screen stays blank.
                if (response?.data == null)
                    return
                val data = response.data?:return

                tvOrderNo.text = data.orderno
                tvOrderTime.text = data.addtime
                tvOrderPhone.text = data.receiverTelephone
                // Amounts are shown as the raw number with the unit text appended, e.g. totalprice
                // 120 becomes "120" followed by the unit.
                tvOrderTotal.text = data.totalprice.toString()+"积分"
                tvOrderPay.text = data.payPrice.toString()+"积分"

                deliveryName.text = "收货人：" +data.receiver
                deliveryPhone.text = data.receiverTelephone
                deliveryAds.text = "收货地址：" +data.receiverProvince+data.receiverCity+data.receiverArea+data.receiverAddress


                // Visibility is set on both branches, so every other status hides the button,
                // whatever the layout default is.
                if(data.orderstatus == OrderType.OREDER_WAIT_USE){
                    tvGet.visibility = View.VISIBLE
                }else{
                    tvGet.visibility = View.GONE
                }

                data.productSnapshot?.let {
                    tvLableName.text = it.name
                    // The quantity is always shown as 1; no count is read from the response.
                    tvNum.text = "数量："+1
                    tvPrice.text = "总价: ${it.price}积分"
                    if (!TextUtils.isEmpty(it.pictures)) {
                        // pictures holds a comma-separated list of image urls; the first one is shown
                        var urls = it.pictures.split(",")
                        // The isEmpty check means split yields at least one element, so urls[0]
                        // always exists.
                        Glide.with(context).load(urls[0]).into(ivScheduleImg)
                    }
                }

            }

        })

    }

    override fun onClick(v: View) {
        when(v){
            ivBack -> finish()

            tvGet -> {

                // Completes the same order whose detail was loaded, using orderId from the intent.
                OrderHander().completeOrder(orderId,object : BaseCallback{
                    override fun onSuccess(b: Boolean) {
                        // A false result leaves the screen open with no feedback.
                        if (b){
                            finish()
                            // Posted after finish is called; list screens subscribed to this event
                            // type reload their pages.
                            EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_INTEGRAL_ORDER_REFRESH))
                        }
                    }
                })

            }
        }
    }
}
