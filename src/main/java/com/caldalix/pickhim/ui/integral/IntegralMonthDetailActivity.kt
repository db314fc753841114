/*
 * Lists the point log entries for one period, identified by the "data" intent extra. A single
 * request is sent to getPointlogByDate when the screen opens. Each returned record is wrapped as a
 * multi-item entity and handed to an IntegralAdapter that starts empty. Pull-to-refresh is turned
 * off, so this one request is the only time the list is loaded.
 */
package com.caldalix.pickhim.ui.integral

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.IntegralMonthResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegralMonthDetailActivity : BaseActivity() {

    /**
     * Value of the "data" extra, sent unchanged as the request argument.
     */
    var data: String = ""
    lateinit var adapter: IntegralAdapter

    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "月积分详情"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        data = intent.getStringExtra("data")

        // The shared refresh layout is disabled because nothing here reloads the list.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
        findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        adapter = IntegralAdapter(context, ArrayList())
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter

        getAccountlogByDate()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_refresh_recycleview
    }

    fun getAccountlogByDate() {
        RetrofitService.getInstance().getPointlogByDate(data)
                .enqueue(object : Callback<IntegralMonthResponse> {
                    override fun onResponse(call: Call<IntegralMonthResponse>?, response: Response<IntegralMonthResponse>?) {
                        findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                        val body: IntegralMonthResponse? = response?.body()
                        // The list is built even when the body or its data is null. In that case
                        // setNewData receives an empty list, which clears the adapter.
                        val list: MutableList<MultiItemEntity> = ArrayList()
                        if (body != null && body.data != null) {
                            if (body.data != null && body.data!!.size > 0) {
                                for (bean in body.data!!) {
                                    // Every record gets the same item type, COMMON_TYPE_ITEM_4, so
                                    // all rows share one view type.
                                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, bean))
                                }
                            }
                        }
                        adapter.setNewData(list)
                    }

                    // On failure only the overlay is hidden, and the adapter keeps the empty list
                    // it was given in init.
                    override fun onFailure(call: Call<IntegralMonthResponse>?, t: Throwable?) {
                        findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                    }
                })
    }
}
