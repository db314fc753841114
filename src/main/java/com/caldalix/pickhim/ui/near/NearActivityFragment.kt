/*
 * Shows a paged, pull-to-refresh list of nearby ads that are filtered by a keyword. refreshData
 * and loadMore first move the shared page cursor, then call getVicinityAds. That request reads the
 * page, the LocationService coordinates and the keyword. Its callback replaces or appends rows and
 * tells the adapter whether more pages remain.
 */
package com.caldalix.pickhim.ui.near

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.AdType
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.AdDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.utils.EventBusUtil
import com.jalletro.bean.Page
import kotlinx.android.synthetic.main.fragment_refresh_recycleview.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NearActivityFragment : BaseFragment() {

    lateinit var acAdapter : NearListAdapter
    lateinit var page : Page
    var keyword = ""

    /**
     * The keyword goes into both the field and the arguments bundle. init prefers the bundle
     * value, which Android keeps when it re-creates the fragment.
     */
    fun newInstance(keyword : String) : NearActivityFragment {
        val fragment = NearActivityFragment()
        fragment.keyword = keyword
        fragment.arguments = Bundle().apply { putString("keyword", keyword) }
        return fragment
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    override fun init() {
        keyword = arguments?.getString("keyword") ?: keyword
        page = Page()
        // Posts MSG_NEAR_TOP_REFRESH before reloading, so subscribers to that event can refresh
        // along with this list.
        swipeRefreshLayout.setOnRefreshListener({
            EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_NEAR_TOP_REFRESH))
            refreshData()
        })

        acAdapter = NearListAdapter(context,ArrayList<MultiItemEntity>())
        recycleView.layoutManager = LinearLayoutManager(context)
        acAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener{
            loadMore()
        },recycleView)
        acAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = acAdapter
        refreshData()
    }

    fun refreshData(){
        page.setFirstPage()
        getVicinityAds(true)
    }

    fun loadMore(){
        page.nextPage()
        getVicinityAds(false)
    }

    /**
     * The request is asynchronous and reads page when it is sent, so loadMore must advance page
     * before calling this. isRefresh picks between replacing and appending rows.
     */
    fun getVicinityAds(isRefresh : Boolean) = RetrofitService.instance.getVicinityAds(AdType.AD_NEAR,page.page,page.pageSize, LocationService.longitude, LocationService.latitude,keyword).enqueue(object :
            Callback<AdDataResponse> {
        override fun onFailure(call: Call<AdDataResponse>?, t: Throwable?) {
            loading_layout.visibility = View.GONE
            swipeRefreshLayout.isRefreshing = false
            // A failed load-more undoes the step that loadMore took, so the retry asks for the
            // same page again. A failed refresh leaves the list as it was.
            if(!isRefresh){
                page.page--
                acAdapter.loadMoreFail()
            }
        }

        override fun onResponse(call: Call<AdDataResponse>?, response: Response<AdDataResponse>?) {
            loading_layout.visibility = View.GONE
            swipeRefreshLayout.isRefreshing = false
            val result = response?.body()
            if(result != null && result.data != null){
                val list = result.data!!.records
                val datas = ArrayList<MultiItemEntity>()
                if(list != null && list.size > 0){
                    for(ITEM in list){
                        // Every record is wrapped with the COMMON_TYPE_ITEM_4 view type.
                        datas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_4,ITEM))
                    }
                }
                if(isRefresh){
                    acAdapter.setNewData(datas)
                }else{
                    acAdapter.addData(datas)
                }
                // Compares the rows now held with the server total. With a total of 25 and pages
                // of 10, 20 < 25 after the second page keeps load-more on, and 25 ≥ 25 after the
                // third page ends it.
                if(acAdapter.data.size  >= result.data!!.total){
                    acAdapter.loadMoreEnd()
                }else{
                    acAdapter.loadMoreComplete()
                }
            }
        }
    })
}
