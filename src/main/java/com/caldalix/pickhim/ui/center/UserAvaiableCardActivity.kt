/*
 * Lists the coupons the current user can apply to a given price at a given store, and returns the
 * chosen one to the caller. init reads price and storeId from the launching intent before the
 * first getUsableCouponList call, which sends them along with the user id. Pull-to-refresh repeats
 * the same request. Tapping a coupon row ends the screen with RESULT_OK and the coupon's id, label
 * and reduction.
 */
package com.caldalix.pickhim.ui.center

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.CoupondDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.user.UserAdapter
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.caldalix.xianmiji.http.getUserId
import kotlinx.android.synthetic.main.activity_refresh_recycleview.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserAvaiableCardActivity : BaseActivity() {

    /**
     * Both default to 0 when the launching intent lacks the extra, and they are sent unchanged in
     * every coupon request.
     */
    var price = 0.0
    var storeId = 0

    lateinit var cardAdapter: UserAdapter
    override fun getViewLayoutId(): Int {
        return R.layout.activity_refresh_recycleview
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        tvCenterTitle.text = "可使用的优惠券"
        ivBack.setOnClickListener { finish() }
        price = intent.getDoubleExtra("price", 0.0)
        storeId = intent.getIntExtra("storeId", 0)

        cardAdapter = UserAdapter(context, ArrayList<MultiItemEntity>())
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(RecyclerViewDivider(context, 0, Utils.dip2px(context!!, 4), 0xF0FFFF))
        recycleView.adapter = cardAdapter
        // Every item that getUsableCouponList places in the adapter is a BaseMultiItemEntity, so
        // the cast below holds. A row whose coupon is null is ignored and the screen stays open.
        cardAdapter.setOnItemClickListener { adapter, view, position ->
            val multiItemEntity = cardAdapter.data[position]
            val coupon = (multiItemEntity as BaseMultiItemEntity).coupon
            if (coupon != null) {
                val intent = Intent()
                intent.putExtra("couponId", coupon.id)
                // The label is built from the coupon's threshold and discount, so a coupon with
                // fullprice 100 and reductionprice 10 yields 满100元减10元.
                intent.putExtra("couponName", "满${coupon.fullprice}元减${coupon.reductionprice}元")
                intent.putExtra("reductionprice", coupon.reductionprice)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        swipeRefreshLayout.setOnRefreshListener {
            getUsableCouponList()
        }
        getUsableCouponList()
    }

    fun getUsableCouponList() {
        RetrofitService.getInstance().getUsableCouponList(com.caldalix.xianmiji.http.getUserId(), price, storeId).enqueue(object : Callback<CoupondDataResponse> {
            override fun onFailure(call: Call<CoupondDataResponse>?, t: Throwable?) {
                // Both callbacks first stop the refresh spinner and hide the loading layout, so a
                // failed request leaves the current list on screen.
                swipeRefreshLayout.isRefreshing = false
                loading_layout.visibility = View.GONE
            }

            override fun onResponse(call: Call<CoupondDataResponse>?, response: Response<CoupondDataResponse>?) {
                swipeRefreshLayout.isRefreshing = false
                loading_layout.visibility = View.GONE

                val couponResponse = response?.body()
                if (couponResponse?.data != null) {
                    val list = ArrayList<MultiItemEntity>()
                    // A missing or empty list skips setNewData, so rows from an earlier load stay
                    // visible after a refresh that returns nothing.
                    if (couponResponse.data != null && couponResponse.data!!.size > 0) {
                        couponResponse.data!!.forEach {
                            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, it))
                        }
                        cardAdapter.setNewData(list)
                    }
                }
            }

        })
    }
}
