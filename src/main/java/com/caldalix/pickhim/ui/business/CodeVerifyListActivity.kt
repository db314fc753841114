/*
 * Shows the records returned by getListByUserId(2) in a pull-to-refresh list. The first load
 * starts from init, and every pull reruns the same request. Each response replaces the whole list;
 * there is no paging here. Each record in the response becomes a BaseMultiItemEntity of type
 * COMMON_TYPE_ITEM_3, which BusinessAdapter renders.
 */
package com.caldalix.pickhim.ui.business

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.PickHisDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity

import kotlinx.android.synthetic.main.activity_refresh_recycleview.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * <p>
 * 验证记录：取件码的核销记录
 */
class CodeVerifyListActivity:BaseActivity(){

    /**
     * Created empty in init and filled only through setNewData in the response callback.
     */
    lateinit var businessAdapter:BusinessAdapter

    override fun init() {
        ivBack.setOnClickListener { finish() }
        tvCenterTitle.text = "验证记录"
        recycleView.layoutManager = LinearLayoutManager(getContext())
        recycleView.addItemDecoration(
                DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
        businessAdapter = BusinessAdapter(getContext(), ArrayList())
        // setEmptyView with a layout id inflates that layout against the bound RecyclerView, so
        // binding has to happen before it.
        businessAdapter.bindToRecyclerView(recycleView)
        businessAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter =  businessAdapter
        swipeRefreshLayout.setOnRefreshListener { getListByUserId() }
        // Initial load; the refresh listener above calls the same method for later loads.
        getListByUserId()
    }


    /**
     * 获取验证记录
     */
    fun getListByUserId() {
        RetrofitService.instance.getListByUserId(2).enqueue(object : Callback<PickHisDataResponse> {
            // On failure the rows already shown stay as they were; only the refresh spinner and
            // loading overlay are hidden.
            override fun onFailure(call: Call<PickHisDataResponse>?, t: Throwable?) {
                swipeRefreshLayout.isRefreshing = false
                loading_layout.visibility = View.GONE
            }

            override fun onResponse(call: Call<PickHisDataResponse>?, response: Response<PickHisDataResponse>?) {
                swipeRefreshLayout.isRefreshing = false
                loading_layout.visibility = View.GONE
                val responsePickHis  = response?.body()
                // Starts empty, so a null body or null data ends up as an empty list below, which
                // clears the screen and shows the empty view.
                var multiItemList = ArrayList<MultiItemEntity>()
                if(responsePickHis != null && responsePickHis!!.data != null){
                    // A null records list is treated as empty, giving zero rows rather than an
                    // exception.
                    for(his in responsePickHis!!.data!!.records.orEmpty()){
                        multiItemList!!.add(
                                BaseMultiItemEntity(
                                        BaseMultiItemEntity.COMMON_TYPE_ITEM_3,
                                        his
                                ))
                    }
                }
                // Replaces all rows each time, so three records in the response give exactly three
                // rows, whatever was shown before.
                businessAdapter.setNewData(multiItemList)
            }

        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_refresh_recycleview
    }
}
