/*
 * Shows the customer's point balance and a list of point-log records loaded from
 * `getPointlogListForCustomer`, and lets the user pick a month to open its detail screen. `init`
 * sets up the list and the adapter, starts the first request and then builds the time picker; a
 * swipe-to-refresh sends the same request again. Each response replaces the adapter's data with
 * one flat list: a `COMMON_TYPE_ITEM_3` row for each log, followed by a `COMMON_TYPE_ITEM_4` row
 * for each of its inner entries. The adapter reports clicks to `MonThClickLisener`, which opens
 * `pvTime`; choosing a month starts `IntegralMonthDetailActivity` with that month as a "yyyy-MM"
 * string.
 */
package com.caldalix.pickhim.ui.integral

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.IntegralResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.StatusBarUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegralRecordsActivity : BaseActivity() {

    override fun init() {
        StatusBarUtils.with(this).init()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivTask).setOnClickListener {
            startActivity(Intent(context, IntegralTaskActivity().javaClass))
        }
        findViewById<RecyclerView>(R.id.recycleView)
            .addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        // Pull-to-refresh sends the same request again; both callbacks clear `isRefreshing`, so
        // the spinner stops whether or not the call succeeds.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            pointAccountlogListForCustomer()
        }
        // `adapter` is `lateinit`, and the response callback calls `adapter.setNewData`, so it
        // must be assigned before the request below is enqueued.
        adapter = IntegralAdapter(context, ArrayList())
        adapter.monThClickLisener = MonThClickLisener()
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        pointAccountlogListForCustomer()
        // pvTime is set here synchronously in init, so it is ready before any tvData click can
        // call pvTime.show().
        initTimePicker()
    }
    /**
     * Both callbacks hide the loading overlay first. On failure the list and balance are left as
     * they were. On any response the list is replaced, even when the body is null.
     */
    fun pointAccountlogListForCustomer(){
        RetrofitService.getInstance().getPointlogListForCustomer().enqueue(object : Callback<IntegralResponse>{
            override fun onFailure(call: Call<IntegralResponse>?, t: Throwable?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }

            override fun onResponse(call: Call<IntegralResponse>?, response: Response<IntegralResponse>?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                // Retrofit returns a null body for a non-2xx response, so an error response
                // reaches `setNewData` with an empty list and clears the screen.
                val data = response?.body()
                val list = ArrayList<MultiItemEntity>()
                if (data != null && data.data != null){
                    // The balance is only written when `customer` is present; otherwise the
                    // previous text stays.
                    data.data!!.customer?.let {
                        findViewById<TextView>(R.id.tvBalance).text = it.point
                    }
                    // Example: two logs, the first with three inner entries and the second with
                    // none, give five rows: header, three entries, header.
                    if (data.data!!.accountlogList != null && data.data!!.accountlogList!!.size > 0){
                        for (item in data.data!!.accountlogList!!){
                            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3,item))
                            if (item.data != null && item.data!!.size > 0){
                                for (inner in item.data!!){
                                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_4,inner))
                                }
                            }
                        }
                    }
                }
                adapter.setNewData(list)
            }

        })
    }

    /**
     * Assigned in `initTimePicker` during `init`; calling `show` on it before that would throw.
     */
    lateinit var pvTime: TimePickerView
    private fun initTimePicker() {
        // The boolean array selects which columns the picker shows (year, month, day, hour,
        // minute, second), so only year and month can be chosen.
        pvTime = TimePickerBuilder(this,OnTimeSelectListener { date, _ ->
            if (!TextUtils.isEmpty(getTime(date))) {
                val intent = Intent(context,IntegralMonthDetailActivity().javaClass)
                // The month is passed under the "data" key as a four-digit year, a hyphen and a
                // two-digit month.
                intent.putExtra("data",getTime(date))
                startActivity(intent)
                pvTime.dismiss()
            }
        })
            .setTimeSelectChangeListener(OnTimeSelectChangeListener {
            })
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .build()
    }
    /**
     * A new formatter is built on each call, using the default locale.
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        return if (date == null) {
            ""
        } else SimpleDateFormat("yyyy-MM").format(date)
    }

    /**
     * Given to the adapter for its row clicks; only R.id.tvData opens the picker, other ids are
     * ignored.
     */
    inner class MonThClickLisener : View.OnClickListener{
        override fun onClick(v: View) {

            when(v.id){
                R.id.tvData -> {
                    pvTime.show()
                }
            }
        }
    }

    lateinit var adapter: IntegralAdapter

    override fun getViewLayoutId(): Int {
       return R.layout.activity_integral_his
    }
}
