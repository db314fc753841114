/*
 * Shows today's date and a saved weather value, then loads three short lists from the server one
 * after another and renders them as one multi-type list. init sets up the RecyclerView with an
 * empty adapter and starts the chain. UserSchedule's callback starts UserCollect, and
 * UserCollect's callback starts UserHis, on success or failure alike, so a failed request just
 * leaves its list at the empty default. Only UserHis hides the loading layout and calls initData,
 * which reads the three list fields filled in along the way.
 */
package com.caldalix.pickhim.ui.center

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Order
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.http.OrdertDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StoreListResponse
import com.caldalix.pickhim.http.StoreListResponse1
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity

import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CenterDownActivity : BaseActivity() {
    /**
     * Rows for the adapter; only initData adds to it, once the last request has returned.
     */
    lateinit var list: ArrayList<MultiItemEntity>
    lateinit var downAdapter: DownListAdapter
    override fun getViewLayoutId(): Int {
        return R.layout.activity_weather_down
    }

    override fun init() {
        setSwipeBackEnable(false)
        list = ArrayList()
        //初始化数据
        findViewById<RecyclerView>(R.id.downRecycleView).layoutManager = LinearLayoutManager(context)
        // Starts empty so the screen can show before any data arrives; initData later swaps in the
        // real rows with setNewData.
        downAdapter = DownListAdapter(context, ArrayList())
        findViewById<RecyclerView>(R.id.downRecycleView).adapter = downAdapter


        findViewById<ImageView>(R.id.ivUp).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_no_slide, R.anim.slide_out_bottom)
        }

        //设置天气信息
        val data = SimpleDateFormat("yyyy年MM月dd日 ")
        val ctime = Date(System.currentTimeMillis())
        findViewById<TextView>(R.id.tvDate).text = data.format(ctime)
        // When nothing is stored under the key weather, the label shows only its prefix.
        findViewById<TextView>(R.id.tvWeather).text = "今日天气： ${ConfigKeep.getString("weather", "")}"

        UserSchedule()
    }

    fun UserSchedule() {
        RetrofitService.getInstance().pageForMyClass(2, 1, 5).enqueue(object : Callback<OrdertDataResponse> {
            override fun onFailure(call: Call<OrdertDataResponse>?, t: Throwable?) {
               UserCollect()
            }

            override fun onResponse(call: Call<OrdertDataResponse>?, response: Response<OrdertDataResponse>?) {
               // The next request starts before myClassList is assigned; initData only runs in a
               // later callback, so the assignment has happened by then.
               UserCollect()
                val ordertResponse = response?.body()
                ordertResponse?.let { response ->
                    response.data?.let {
                        myClassList = it.records ?: ArrayList()
                    }
                }
            }
        })
    }
    /**
     * Results of the three requests; each keeps its empty default when its request fails or
     * returns no data.
     */
    var myClassList = ArrayList<Order>()
    var myCollectList = ArrayList<Store>()
    var myHisList = ArrayList<Store>()
    fun UserCollect() {
        RetrofitService.getInstance().getStoreCollectList(1, 5).enqueue(object : Callback<StoreListResponse> {
            override fun onFailure(call: Call<StoreListResponse>?, t: Throwable?) {
                UserHis()
            }

            override fun onResponse(call: Call<StoreListResponse>?, response: Response<StoreListResponse>?) {
                UserHis()
                val response = response?.body()
                response?.let {
                    it.data?.let {
                        myCollectList = it.records ?: ArrayList()
                    }
                }
            }
        })
    }

    fun UserHis() {
        RetrofitService.getInstance().getForBrowseRecord().enqueue(object : Callback<StoreListResponse1> {
            // Both outcomes end the chain the same way, so the loading layout is always hidden and
            // initData runs once per init.
            override fun onFailure(call: Call<StoreListResponse1>?, t: Throwable?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                initData()
            }

            override fun onResponse(call: Call<StoreListResponse1>?, response: Response<StoreListResponse1>?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                val response = response?.body()
                response?.let {
                    it.data?.let {
                        // The history response's data is used directly as the list, while the
                        // other two responses are unwrapped through records.
                        myHisList = it
                    }
                }
                initData()
            }
        })
    }

    /**
     * Adds three pairs in fixed order, each a COMMON_TYPE_ITEM_0 title row with section number 1,
     * 2 or 3 followed by its list. Courses use COMMON_TYPE_ITEM_3, while collections and history
     * share COMMON_TYPE_ITEM_1 and differ by their last argument, 1 or 2.
     */
    fun initData() {
        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, "我的课程", 1))
        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, myClassList, ""))
        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, "我的收藏", 2))
        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, myCollectList, 1))
        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, "浏览历史", 3))
        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, myHisList, 2))
        downAdapter.setNewData(list)
    }
}
