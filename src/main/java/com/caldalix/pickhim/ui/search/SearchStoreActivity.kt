/*
 * Shows store search results for the keyword passed in the "title" extra, one page at a time.
 * refreshData and loadMore share the page object and the loadMoreFailed flag, and both call
 * searchStores. It wraps each returned store as a type 10 item and either replaces or appends the
 * adapter data. It then tells the adapter whether more pages remain by comparing the adapter's
 * size to the server's total. Pull-to-refresh and the first load in init take the refresh path,
 * while scrolling to the end takes the load-more path.
 */
package com.caldalix.pickhim.ui.search

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StoreListResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.center.CenterListAdapter
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page

import kotlinx.android.synthetic.main.activity_refresh_recycleview.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 搜索店铺列表
 */
class SearchStoreActivity : BaseActivity() {
    lateinit var adapter: CenterListAdapter
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    lateinit var page: Page
    var keyword: String = ""
    /**
     * Cleared by refreshData and by the retry branch in loadMore; it is set only in onFailure of a
     * non-refresh request.
     */
    private var loadMoreFailed = false

    override fun getViewLayoutId(): Int {
        return R.layout.activity_refresh_recycleview
    }

    override fun init() {
        ivBack.setOnClickListener { finish() }
        tvCenterTitle.text = "搜索结果"
        val stringExtra = intent.getStringExtra("title")
        keyword = stringExtra
        page = Page()
        recycleView.layoutManager = LinearLayoutManager(getContext())
        recycleView.addItemDecoration(RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, Utils.dip2px(getContext()!!, 4), 0xf0f0ff))
        adapter = CenterListAdapter(getContext(), arrayListOf())
        adapter.setOnLoadMoreListener({
            loadMore()
        }, recycleView)
        // The adapter shows this view when its data is empty, for example after a refresh that
        // returned no records.
        adapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        refreshData()
    }


    fun refreshData() {
        // Refresh resets to the first page and replaces the list; loadMore advances the page first
        // (unless it is retrying a page that failed) and then appends.
        loadMoreFailed = false
        page.setFirstPage()
        searchStores(true)

    }

    fun loadMore() {
        if (loadMoreFailed) loadMoreFailed = false else page.nextPage()
        searchStores(false)
    }

    fun searchStores(isRefresh: Boolean) {
        // 使用全局定位坐标，而不是本页的 latitude / longitude 字段
        RetrofitService.getInstance().searchStores(page.page, page.pageSize, com.caldalix.xianmiji.http.longitude, com.caldalix.xianmiji.http.latitude, keyword).enqueue(object : Callback<StoreListResponse> {
            override fun onFailure(call: Call<StoreListResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                // A failed refresh keeps whatever list is already shown. Only a failed load-more
                // marks its page for retry: if page 3 fails, the next loadMore requests page 3
                // again rather than 4.
                if (!isRefresh) {
                    loadMoreFailed = true
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<StoreListResponse>?, response: Response<StoreListResponse>?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                val storeListResponse = response?.body()
                if (storeListResponse?.data != null) {
                    val list: ArrayList<Store>? = storeListResponse.data?.records
                    val newData: ArrayList<MultiItemEntity> = arrayListOf()
                    // Null or empty records still give an empty newData, so a refresh clears the
                    // list and a load-more appends nothing.
                    if (list != null && list.size > 0) {
                        list.forEach {
                            newData.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, it))

                        }
                    }
                    if (isRefresh) {
                        adapter.setNewData(newData)
                    } else {
                        adapter.addData(newData)
                    }
                    // The check counts every item the adapter holds, not just this page. With a
                    // total of 25 and 20 items loaded it calls loadMoreComplete so another page
                    // can load. Once 25 are held it calls loadMoreEnd and further requests stop.
                    if (adapter.data.size >= storeListResponse.data!!.total) {
                        adapter.loadMoreEnd()
                    } else {
                        adapter.loadMoreComplete()
                    }


                }
            }
        })


    }
}
