/*
 * Shows a paged, pull-to-refresh list of pins fetched from the server for the current longitude
 * and latitude. init wires the RecyclerView, swipe refresh and the adapter's load-more, then
 * starts the first fetch. refreshData and loadMore move the shared page cursor, and both call
 * getProductGroupListForApp. Its callback either replaces or appends rows, then decides whether
 * another page can be loaded.
 */
package com.caldalix.pickhim.ui.center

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
import com.caldalix.pickhim.data.Pin
import com.caldalix.pickhim.http.PinDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.xianmiji.http.latitude
import com.caldalix.xianmiji.http.longitude
import com.jalletro.bean.Page

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Ta的同桌
 */
class TaTeamMoreActivity : BaseActivity() {

    /**
     * Shared cursor: refreshData and loadMore move it, and each request reads page.page and
     * page.pageSize from it. It is lateinit, so init must assign it before any fetch.
     */
    lateinit var page: Page
    lateinit var listAdapter: CenterListAdapter

    override fun getViewLayoutId(): Int {
        return R.layout.activity_refresh_recycleview
    }

    override fun init() {
        page = Page()

        findViewById<TextView>(R.id.tvCenterTitle).text = "Ta的同桌"

        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { refreshData() }
        findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // Starts empty; rows arrive only through setNewData or addData in the response callback.
        listAdapter = CenterListAdapter(context, mutableListOf())
        listAdapter.setOnLoadMoreListener({ loadMore() }, findViewById<RecyclerView>(R.id.recycleView))
        listAdapter.setEmptyView(R.layout.include_empty_view)
        findViewById<RecyclerView>(R.id.recycleView).adapter = listAdapter

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // The first load takes the refresh path, so its response replaces the list rather than
        // appending to it.
        refreshData()
    }

    fun refreshData() {
        page.setFirstPage()
        getProductGroupListForApp(true)
    }

    fun loadMore() {
        page.nextPage()
        getProductGroupListForApp(false)
    }

    /**
     * isRefresh decides whether rows replace or append, and whether a failure rolls the page back.
     * The three middle query arguments are passed as empty strings.
     */
    fun getProductGroupListForApp(isRefresh: Boolean) {
        RetrofitService.getInstance().getHomePinPageListForApp(page.page, page.pageSize,
                "", "", "", longitude, latitude)
                .enqueue(object : Callback<PinDataResponse> {
                    override fun onFailure(call: Call<PinDataResponse>?, t: Throwable?) {
                        // Both the loading overlay and the swipe spinner are cleared on failure
                        // and on success alike.
                        findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                        // Only a failed load-more steps the page back, so the next scroll asks for
                        // the same page again. A failed refresh leaves the current rows untouched.
                        if (!isRefresh) {
                            page.page--
                            listAdapter.loadMoreFail()
                        }
                    }

                    override fun onResponse(call: Call<PinDataResponse>?, response: Response<PinDataResponse>?) {
                        findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

                        val menuList: MutableList<MultiItemEntity> = mutableListOf()

                        // Stays null when the body, its data or its records are null. In that case
                        // an empty list is still applied below.
                        var items: ArrayList<Pin>? = null
                        response?.body()?.let {
                            if (it.data != null) {
                                items = it.data?.records
                                if (items?.isNotEmpty() == true) {
                                    for (item in items!!) {
                                        // Each pin is tagged with the item type the multi-item
                                        // adapter uses to choose its row layout.
                                        menuList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_18, item))
                                    }
                                }

                            }

                        }
                        if (isRefresh) {
                            listAdapter.setNewData(menuList)
                        } else {
                            listAdapter.addData(menuList)
                        }
                        //判断是否还有下一页: after the rows are in, as setNewData starts load-more over
                        response?.body()?.data?.let {
                            // With a total of 45 and a page size of 15, the third page brings the
                            // list to 45 rows, so load-more ends. Null records also end it. If the
                            // body or its data is null, neither loadMoreEnd nor loadMoreComplete
                            // is called.
                            if (items == null || listAdapter.data.size >= it.total) {
                                listAdapter.loadMoreEnd()
                            } else {
                                listAdapter.loadMoreComplete()
                            }
                        }
                    }

                })
    }
}
