/*
 * Shows a paged list of nearby ads, fetched with the coordinates currently held by
 * LocationService. Page holds the paging position. refreshData resets it to the first page and
 * replaces the list, while loadMore advances it and appends. retryPage records that the last
 * load-more failed, so the next load-more asks for the same page again instead of skipping it.
 * Both callbacks clear the loading overlay and the swipe-refresh spinner.
 */
package com.caldalix.pickhim.ui.near

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Ad
import com.caldalix.pickhim.data.AdType
import com.caldalix.pickhim.http.AdDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.service.LocationService
import com.jalletro.bean.Page
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//附近商家活动
class NearAcsActivity : BaseActivity() {
    override fun getViewLayoutId(): Int {
        return R.layout.activity_near_works
    }

    lateinit var acAdapter: NearListAdapter
    lateinit var page: Page
    /**
     * True only after a failed load-more. It is cleared on refresh and whenever a load-more
     * request is sent.
     */
    private var retryPage = false
    override fun init() {
        findViewById<TextView>(R.id.tvLableName).text = "附近商家活动"
        page = Page()
        findViewById<ImageView>(R.id.ivLocation).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            refreshData()
        }
        acAdapter = NearListAdapter(context, ArrayList())
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        // The adapter calls loadMore as the RecyclerView scrolls, so loadMore must not run before
        // page is set up in init.
        acAdapter.setOnLoadMoreListener({ loadMore() }, findViewById(R.id.recycleView))
        acAdapter.setEmptyView(R.layout.include_empty_view)
        findViewById<RecyclerView>(R.id.recycleView).adapter = acAdapter
        refreshData()

    }

    fun refreshData() {
        // Clearing retryPage here keeps an earlier failure from holding back the next page
        // advance. Example: page 3 fails, refresh goes back to page 1, and the next load-more then
        // asks for page 2 rather than page 1 again.
        page.setFirstPage()
        retryPage = false
        getVicinityAds(true)
    }

    fun loadMore() {
        // The page counter advances before the request, so the request uses the next page number.
        // After a failed load-more the same page is requested again.
        if (!retryPage) page.nextPage()
        retryPage = false
        getVicinityAds(false)
    }

    /**
     * isRefresh decides two things: whether the reply replaces or extends the list, and whether a
     * failure marks the page for retry.
     */
    fun getVicinityAds(isRefresh: Boolean) {
        RetrofitService.getInstance().getVicinityAds(
                AdType.AD_NEAR,
                page.page,
                page.pageSize,
                LocationService.longitude,
                LocationService.latitude,
                ""
        ).enqueue(object : Callback<AdDataResponse?> {
            override fun onResponse(
                    call: Call<AdDataResponse?>?,
                    response: Response<AdDataResponse?>?
            ) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                val taskDetailResponse: AdDataResponse? = response?.body()
                // A missing body or missing data marks the load-more as failed and returns here.
                if (taskDetailResponse == null || taskDetailResponse.data == null) {
                    // A failed refresh neither sets retryPage nor calls loadMoreFail, and the list
                    // keeps its earlier items.
                    if (!isRefresh) {
                        retryPage = true
                        acAdapter.loadMoreFail()
                    }
                    return
                }
                // Missing or empty records still pass through. A refresh then clears the list, and
                // a load-more appends nothing.
                val data: List<Ad>? = taskDetailResponse.data!!.records
                var list = ArrayList<MultiItemEntity>()
                if (data != null && data.size > 0) {
                    for (task in data) {
                        list.add(
                                BaseMultiItemEntity(
                                        BaseMultiItemEntity.COMMON_TYPE_ITEM_4, task
                                )
                        )
                    }
                }
                if (isRefresh) acAdapter.setNewData(list)
                else acAdapter.addData(list)

                // Compares every row loaded so far with the server total. Example: total 25 with
                // pages of 10 gives 20 < 25 after page 2, so more can load. After page 3 it gives
                // 25 >= 25, so loadMoreEnd stops further requests.
                if (acAdapter.getData().size >= taskDetailResponse!!.data!!.total) {
                    acAdapter.loadMoreEnd()
                } else {
                    acAdapter.loadMoreComplete()
                }
            }

            override fun onFailure(
                    call: Call<AdDataResponse?>?,
                    t: Throwable?
            ) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                // As with a reply that has no body, only a load-more is marked for retry.
                if (!isRefresh) {
                    retryPage = true
                    acAdapter.loadMoreFail()
                }
            }
        })
    }
}
