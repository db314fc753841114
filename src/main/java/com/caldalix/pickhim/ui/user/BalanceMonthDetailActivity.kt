/*
 * Loads one month's account log entries for the key passed as the "data" extra and lists them,
 * copying the "totalMoney" extra onto every entry. init sets up a RecyclerView that cannot be
 * refreshed, with an empty UserAdapter, and then calls getAccountlogByDate. The request's Retrofit
 * callback hides the loading view and replaces the adapter's data. The adapter must be assigned
 * before the request is sent, because the callback calls adapter.setNewData.
 */
package com.caldalix.pickhim.ui.user

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.BalanceLogMonthResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import kotlinx.android.synthetic.main.activity_refresh_recycleview.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 *  账务明细页面
 */
class BalanceMonthDetailActivity : BaseActivity() {
    /**
     * Passed unchanged as the only argument of the getAccountlogByDate request.
     */
    var data:String = ""
    /**
     * Falls back to 0.0 when the extra is absent.
     */
    var totalMoney = 0.0
    lateinit var adapter: UserAdapter

    override fun getViewLayoutId(): Int {
        return R.layout.activity_refresh_recycleview
    }

    override fun init() {
        tvCenterTitle.text = "月账单详情"
        totalMoney = intent.getDoubleExtra("totalMoney", 0.0)
        ivBack.setOnClickListener { finish() }
        data = intent.getStringExtra("data")
        // Disabling the layout blocks pull-to-refresh, so the list is fetched only once, from
        // init.
        swipeRefreshLayout.isEnabled = false
        recycleView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recycleView.layoutManager = LinearLayoutManager(getContext())
        adapter = UserAdapter(getContext(), mutableListOf())
        recycleView.adapter = adapter
        getAccountlogByDate()
    }


    fun getAccountlogByDate() {
        val response = RetrofitService.getInstance().getAccountlogByDate( data)
        response.enqueue(object : Callback<BalanceLogMonthResponse> {
            // On failure only the loading view is hidden, and the list stays as the empty one set
            // in init.
            override fun onFailure(call: Call<BalanceLogMonthResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
            }

            override fun onResponse(call: Call<BalanceLogMonthResponse>?, response: Response<BalanceLogMonthResponse>?) {
                loading_layout.visibility = View.GONE
                // This local shadows the data field and holds the parsed response body.
                val data = response?.body()
                var list = mutableListOf<MultiItemEntity>()
                if (data != null && data.data != null) {
                    val accountsList = data.data!!
                    if (accountsList.size > 0) {
                        // For example, with totalMoney 350.0 every entry gets logTotal 350.0, the
                        // same for every row.
                        accountsList.forEach { it.logTotal = totalMoney }
                        accountsList.forEach {
                            // Each entry is wrapped as COMMON_TYPE_ITEM_2, the view type the
                            // multi-item adapter uses for it.
                            list.add(
                                BaseMultiItemEntity(
                                    BaseMultiItemEntity.COMMON_TYPE_ITEM_2,
                                    it
                                )
                            )
                        }
                    }
                }
                // This runs on every response, so a missing body or null data clears the list to
                // empty.
                adapter.setNewData(list)

            }
        })

    }
}
