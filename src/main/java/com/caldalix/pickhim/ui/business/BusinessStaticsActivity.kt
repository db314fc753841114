package com.caldalix.pickhim.ui.business

import android.widget.TextView

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.BusinessCountResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.utils.Utils

import kotlinx.android.synthetic.main.activity_business_statics.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 财务统计: the store's order count and turnover of the last day and of the last 7 days.
 */
class BusinessStaticsActivity : BaseActivity() {

    override fun getViewLayoutId(): Int = R.layout.activity_business_statics

    override fun init() {
        tvCenterTitle.text = "财务统计"
        ivBack.setOnClickListener { finish() }
        getStoreContent(1, tvDayOrder, tvDaySum)
        getStoreContent(7, tvWeekOrder, tvWeekSum)
    }

    /**
     * Fills the two views from getStoreContent(day); on a failure or a null body they keep "0".
     */
    fun getStoreContent(day: Int, orderView: TextView, sumView: TextView) {
        RetrofitService.instance.getStoreContent(day).enqueue(object : Callback<BusinessCountResponse> {
            override fun onResponse(call: Call<BusinessCountResponse>?, response: Response<BusinessCountResponse>?) {
                val count = response?.body()?.data ?: return
                orderView.text = count.orderCount.toString()
                sumView.text = Utils.getTwoPrice(count.sumprice)
            }

            override fun onFailure(call: Call<BusinessCountResponse>?, t: Throwable?) {
            }
        })
    }
}
