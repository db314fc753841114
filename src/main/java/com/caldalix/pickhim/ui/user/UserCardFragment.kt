/*
 * Shows one status's coupons in a list with pull-to-refresh. newInstance stores the status code
 * both in the field and in the arguments, and init reads it back before anything uses it. init
 * then builds the adapter and its empty view, wires refresh, starts the first request and sets the
 * empty-view text for the status. getAllCouponForCustomer fetches coupons for state
 * asynchronously. On either outcome it stops the refresh and loading indicators, and on success
 * with data it wraps each coupon as a list item and replaces the adapter's data.
 */
package com.caldalix.pickhim.ui.user

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.http.CoupondDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity

import kotlinx.android.synthetic.main.fragment_refresh_recycleview.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserCardFragment : BaseFragment() {

    lateinit var orderAdapter: UserAdapter

    //1.未使用 2.已使用 4.已过期
    var state: Int = 0
    /**
     * This builds a new fragment rather than configuring this one. state is kept in its arguments
     * too, so a fragment the system recreates reads it back in init.
     */
    fun newInstance(state: Int): UserCardFragment {
        val f = UserCardFragment()
        f.state = state
        f.arguments = Bundle().apply { putInt("state", state) }
        return f
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    override fun init() {
        // The elvis keeps the field only when arguments is null. If arguments exist without the
        // key, getInt yields 0.
        state = arguments?.getInt("state") ?: state
        val mData: ArrayList<MultiItemEntity> = ArrayList()
        orderAdapter = UserAdapter(this.context, mData)
        recycleView.layoutManager = LinearLayoutManager(this.context)
        // setEmptyView with a layout id inflates against the bound RecyclerView, so binding must
        // come first.
        orderAdapter.bindToRecyclerView(recycleView)
        orderAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = orderAdapter

        swipeRefreshLayout.setOnRefreshListener {
            getAllCouponForCustomer()
        }

        // The call is asynchronous, so the empty-tip text below is set before any response
        // arrives.
        getAllCouponForCustomer()

        val tvEmptyTip = orderAdapter.emptyView.findViewById<TextView>(R.id.tv_Empty_Tip)
        var emptyTip = "暂无数据"
        // Codes other than 4, 2 or 1, such as 0, keep the default tip.
        when (state) {
            4 -> emptyTip = getString(R.string.empty_card_over)
            2 -> emptyTip = getString(R.string.empty_card_used)
            1 -> emptyTip = getString(R.string.empty_card_use)
        }
        tvEmptyTip.text = emptyTip
    }

    //获取全部优惠券信息
    fun getAllCouponForCustomer() {
        RetrofitService.getInstance().getAllCouponForCustomer(state).enqueue(object :
            Callback<CoupondDataResponse> {
            override fun onFailure(call: Call<CoupondDataResponse>?, t: Throwable?) {
                // On failure only the indicators are hidden, and the list keeps whatever it showed
                // before.
                swipeRefreshLayout.isRefreshing = false
                loading_layout.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<CoupondDataResponse>?,
                response: Response<CoupondDataResponse>?
            ) {
                swipeRefreshLayout.isRefreshing = false
                loading_layout.visibility = View.GONE
                // A missing response, body or data list leaves the current items unchanged.
                if (response?.body()?.data == null) return
                val mData: ArrayList<MultiItemEntity> = ArrayList()
                val coupons = response.body()?.data
                // An empty result skips setNewData, so a refresh that returns no coupons keeps the
                // earlier items on screen.
                if (coupons != null && coupons.isNotEmpty()) {
                    for (coupon in coupons) {
                        // Every coupon gets the same item type, so the adapter draws them with a
                        // single layout.
                        mData.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, coupon))
                    }
                    orderAdapter.setNewData(mData)
                }
            }
        })
    }
}
