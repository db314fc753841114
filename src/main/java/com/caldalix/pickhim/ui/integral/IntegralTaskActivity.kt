/*
 * Lists point tasks loaded from `getPointSeting` and links to the records screen. The response is
 * flattened into one list for `IntegralAdapter`: a `COMMON_TYPE_ITEM_1` header "新手任务" followed by
 * the `tiroList` tasks, then a header "日常任务" followed by the `dailyList` tasks, each task as a
 * `COMMON_TYPE_ITEM_2` row. The request is sent once, from `init`, after the adapter has been
 * attached. On failure, or when the body or its data is null, the list keeps its current contents.
 */
package com.caldalix.pickhim.ui.integral

import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.IntegralResponse
import com.caldalix.pickhim.http.IntegralTaskDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegralTaskActivity : BaseActivity() {
    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "积分任务"

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivColllect).setOnClickListener {
            startActivity(Intent(context, IntegralRecordsActivity().javaClass))
        }
        findViewById<RecyclerView>(R.id.taskRecycleView)
            .addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.taskRecycleView).layoutManager = LinearLayoutManager(context)
        // Created before `getPointSeting` runs, because the callback calls `setNewData` on this
        // `lateinit` field.
        adapter = IntegralAdapter(context, ArrayList())
        findViewById<RecyclerView>(R.id.taskRecycleView).adapter = adapter
        getPointSeting()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_integral_task
    }

    /**
     * Both headers are always added, even when their lists are null or empty. Example: two tiro
     * tasks and no daily tasks give four rows: header, two tasks, header.
     */
    fun getPointSeting() {
        RetrofitService.getInstance().getPointSeting().enqueue(object : Callback<IntegralTaskDataResponse> {
            override fun onResponse(call: Call<IntegralTaskDataResponse>?, response: Response<IntegralTaskDataResponse>?) {
                val data = response?.body()
                if (data != null && data.data != null) {
                    val list = ArrayList<MultiItemEntity>()
                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, "新手任务"))
                    if (data.data!!.tiroList != null && data.data!!.tiroList!!.size > 0) {
                        for (item in data.data!!.tiroList!!) {
                            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, item))
                        }
                    }
                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, "日常任务"))
                    if (data.data!!.dailyList != null && data.data!!.dailyList!!.size > 0) {
                        for (item in data.data!!.dailyList!!) {
                            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, item))
                        }
                    }
                    // Only reached when the body and its data are non-null; otherwise the previous
                    // rows stay.
                    adapter.setNewData(list)
                }
            }

            // Failures are ignored; nothing is shown and the request is not retried.
            override fun onFailure(call: Call<IntegralTaskDataResponse>?, t: Throwable?) {
            }
        })
    }

    fun getPointcontent() {
        RetrofitService.getInstance().getPointcontent().enqueue(object : Callback<IntegralResponse> {
            override fun onFailure(call: Call<IntegralResponse>?, t: Throwable?) {

            }

            override fun onResponse(call: Call<IntegralResponse>?, response: Response<IntegralResponse>?) {
                val data = response?.body()
                if (data != null && data.data != null) {
                    data.data!!.customer
                }
            }
        })
    }

    lateinit var adapter: IntegralAdapter
}
