/*
 * Shows the order form for one product: init reads productId from the launching intent and asks
 * for a pre-order, which fills in the product name, image, tags, store and price, and then asks
 * the server for coupons usable at that price and store. The fields price (the list or promotion
 * price) and payPrice (price minus any chosen coupon) are shared by the network callbacks, the
 * coupon picker's result and the pay button. Tapping the coupon label opens
 * UserAvaiableCardActivity for a result, and onActivityResult stores the coupon id and reduction
 * and recomputes payPrice. The pay button passes product, store, coupon and payPrice to
 * OrderPayActivity and closes this screen.
 */
package com.caldalix.pickhim.ui.center

import android.app.Activity
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.CoupondDataResponse
import com.caldalix.pickhim.http.PayOrderResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.utils.MarqueeTextView
import com.caldalix.pickhim.utils.RatioImageView
import com.caldalix.pickhim.utils.TagsView
import com.caldalix.pickhim.utils.Utils
import com.caldalix.xianmiji.http.userId

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// 填写订单页面
class OrderCommitActivity : BaseActivity(), View.OnClickListener {

    var productId: Int = 0
    /**
     * Id of the coupon picked in onActivityResult; it stays 0 when none is chosen and is forwarded
     * as "couponUserId".
     */
    var couponUserId: Int = 0
    /**
     * Taken from the pre-order's productGroup; it is used for the coupon query and forwarded to
     * payment.
     */
    var storeId: Int = 0
    /**
     * Amount forwarded to payment: it equals price once the pre-order loads, then price minus
     * reductionprice after a coupon is picked.
     */
    var payPrice: Double = 0.0
    /**
     * Base price from the pre-order, either product.price or promotionPrice; choosing a coupon
     * never changes it.
     */
    var price: Double = 0.0
    var reductionprice: Double = 0.0
    var count: Int = 1

    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "填写订单"
        productId = intent.getIntExtra("productId", 0)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.consPay).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCoupon).setOnClickListener(this)
        findViewById<ImageView>(R.id.tvScore).visibility = View.GONE

        // Both requests are asynchronous, so the coupon query here runs with price and storeId
        // still at 0; productToOrder's callbacks query coupons again afterwards.
        productToOrder()
        getUsableCouponList()
    }

    /**
     * 点击事件
     * @param v View
     */
    override fun onClick(v: View) {
        // One listener serves three views, so the clicked view is matched by identity against each
        // one found by id.
        if (v == findViewById<ImageView>(R.id.ivBack)) {
            finish()
        } else if (v == findViewById<ConstraintLayout>(R.id.consPay)) {
            val intent = Intent(getContext(), OrderPayActivity::class.java)
            intent.putExtra("productId", productId)
            intent.putExtra("storeId", storeId)
            intent.putExtra("couponUserId", couponUserId)
            intent.putExtra("price", payPrice)
            // The quantity sent is always 1, whatever the count field holds.
            intent.putExtra("count", 1)
            startActivity(intent)
            // Finishing removes this screen from the back stack, so going back from payment does
            // not return here.
            finish()
        } else if (v == findViewById<TextView>(R.id.tvCoupon)) {
            // The label text acts as the state flag: getUsableCouponList only replaces it when the
            // coupon list is non-empty, so while it still reads 暂无可用 the picker is not opened.
            if (findViewById<TextView>(R.id.tvCoupon).text.equals("暂无可用")) {
                showToast("没有可用的优惠券")
                return
            }
            val intent = Intent(getContext(), UserAvaiableCardActivity::class.java)
            intent.putExtra("price", price)
            intent.putExtra("storeId", storeId)
            // onActivityResult does not check request code 2; any OK result that carries data is
            // treated as a coupon choice.
            startActivityForResult(intent, 2)
        }
    }

    /**
     * 接口:查询当前价格和门店下可用的优惠券
     */
    fun getUsableCouponList() {
        RetrofitService.instance.getUsableCouponList(com.caldalix.xianmiji.http.getUserId(), price, storeId).enqueue(object : Callback<CoupondDataResponse> {
            override fun onFailure(call: Call<CoupondDataResponse>?, t: Throwable?) {
                showToast("优惠券查询失败，请检查网络")
            }

            override fun onResponse(call: Call<CoupondDataResponse>?, response: Response<CoupondDataResponse>?) {
                val result = response?.body()
                if (result != null) {
                    result.data?.let {
                        // A null or empty list leaves the label as it was.
                        if (it.size > 0) {
                            findViewById<TextView>(R.id.tvCoupon).text = "选择优惠券"
                        }
                    }
                }
            }
        })
    }

    /**
     * 接口:产品生成订单[预订单]
     *
     * @param productId 	数值 	True 	产品id
     */
    fun productToOrder() {
        RetrofitService.instance.productToOrder(productId).enqueue(object : Callback<PayOrderResponse> {
            override fun onFailure(call: Call<PayOrderResponse>?, t: Throwable?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                // On failure the overlay is hidden and the coupon query still runs with whatever
                // price and storeId currently hold.
                getUsableCouponList()
            }

            override fun onResponse(call: Call<PayOrderResponse>?, response: Response<PayOrderResponse>?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                val result = response?.body()
                if (result?.data != null) {
                    // When data is present but success is false, the error is shown and the
                    // returned product is still displayed.
                    if (!result.success) {
                        showToast(result.errorMsg)
                    }
                    result.data?.let {
                        it.productGroup?.let {
                            findViewById<MarqueeTextView>(R.id.tvTitle).text = it.name
                            Glide.with(getContext()).load(it.picture).into(findViewById<RatioImageView>(R.id.ivScheduleImg))
                            findViewById<TagsView>(R.id.tvTag).setTags(it.tag)
                            storeId = it.storeId
                        }

                        result.data?.let {
                            it.product?.let {
                                findViewById<TextView>(R.id.tvClass).text = it.name
                                // Example: price 99.0, promotionPrice 79.0 and originalPrice false
                                // give price = payPrice = 79.0.
                                if (it.originalPrice) {
                                    payPrice = it.price
                                    price = it.price
                                } else {
                                    payPrice = it.promotionPrice
                                    price = it.promotionPrice
                                }
                                findViewById<TextView>(R.id.tvSubtotal).text = Utils.getTwoPrice(price)
                                findViewById<TextView>(R.id.tvPayPrice).text = "总计：" + Utils.getTwoPrice(price) + "元"
                                findViewById<TextView>(R.id.tvPhone).text = ConfigKeep.getString("telephone", "")
                            }
                        }
                    }
                    // Repeats the coupon query now that price and storeId come from the pre-order.
                    getUsableCouponList()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            couponUserId = data.getIntExtra("couponId", 0)
            reductionprice = data.getDoubleExtra("reductionprice", 0.0)
            findViewById<TextView>(R.id.tvCoupon).text = data.getStringExtra("couponName")

            // Subtracting from price rather than from the previous payPrice means a newly picked
            // coupon replaces the old one. Example: price 79.0 and reductionprice 10.0 give
            // payPrice 69.0.
            payPrice = price - reductionprice
            findViewById<TextView>(R.id.tvPayPrice).text = "总计：" + Utils.getTwoPrice(payPrice) + "元"
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_order_commit
    }
}
