/*
 * Loads one order by the id passed in the intent and fills the detail screen from it. init reads
 * orderId and starts getOrderDetail. The asynchronous callback hides loading_layout on both
 * success and failure. It then writes the time, phone and totals, the fields of the first order
 * item with a QR code of its pick code, and the first product picture.
 */
package com.caldalix.pickhim.ui.business

import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.OrdertDetailResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.utils.Utils

import kotlinx.android.synthetic.main.activity_busines_order_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessOrderDetailActivity : BaseActivity(), View.OnClickListener {


    var orderId=0

    override fun init() {

        tvCenterTitle.text = "订单详情"
        // A missing extra gives 0, which is still sent to the server.
        orderId = intent.getIntExtra("orderId", 0)
        ivBack.setOnClickListener(this)
        getOrderDetail()
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    fun getOrderDetail() {
        RetrofitService.getInstance().getOrderDetail(orderId).enqueue(object : Callback<OrdertDetailResponse> {
            override fun onFailure(call: Call<OrdertDetailResponse>?, t: Throwable?) {
                // On failure only the loading layout is hidden, and every field keeps whatever the
                // layout set.
                loading_layout.visibility= View.GONE
            }

            override fun onResponse(call: Call<OrdertDetailResponse>?, response: Response<OrdertDetailResponse>?) {
                loading_layout.visibility= View.GONE
                response?.body()?.also {
                    it.data?.let { data ->
                        tvOrderTime.text = data.addtime
                        tvOrderPhone.text = data.receiverTelephone
                        tvOrderTotal.text = Utils.getTwoPrice(data.totalprice)
                        tvOrderPay.text = Utils.getTwoPrice(data.payPrice)
                        data.orderitemList?.also {
                            // Only the first item is shown, even when the order has several.
                            if (it.size > 0) {
                                val product = it[0]
                                tvLableName.text = product.productName
                                tvDate.text = "下单时间：${data.addtime}"
                                tvNum.text = "数量：${product.count}"
                                tvPrice.text = "总价: ${Utils.getTwoPrice(product.totalprice)}"
                                tvCard.text = "券码：${product.pickcode}"

                                // Without a pick code, linCard keeps its layout visibility and no
                                // QR bitmap is built; with one, a 300x300 pixel code is drawn.
                                if (!TextUtils.isEmpty(product.pickcode)) {
                                    linCard.visibility = View.VISIBLE
                                    ivQrcode.setImageBitmap(Utils.createQRImage(product.pickcode, 300, 300))
                                }

                            }
                        }

                        if (!TextUtils.isEmpty(data.productGroupPicture)) {
                            // The field holds comma-separated URLs, so for "a.jpg,b.jpg" only
                            // a.jpg is loaded.
                            val images = data.productGroupPicture.split(",")
                            Glide.with(context).load(images[0]).into(ivScheduleImg)
                        }
                    }
                }
            }
        })

    }

    override fun onClick(v: View) {
        // Views are compared by identity, so only the back arrow closes the screen.
        when (v) {
            ivBack -> {
                finish()
            }

        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_busines_order_detail
    }

}
