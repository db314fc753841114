/*
 * Shows nearby trends in a two-column staggered grid inside its own activity. It follows the same
 * paging flow as NearTrendsFragment, but sends no keyword and does not use the event bus. init
 * sets the title and handlers. refreshData or loadMore then adjusts the shared page and
 * loadMoreFailed state and calls pageNearTrendForApp, whose callback replaces or extends the list
 * and enables or ends load-more. Views are looked up by id each time they are used.
 */
package com.caldalix.pickhim.ui.near

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.CustomerWorkDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.service.LocationService
import com.jalletro.bean.Page

import retrofit2.Call
import retrofit2.Response

/**
 * 附近动态页面
 */
class NearWorksActivity : BaseActivity() {

    /**
     * Created in init; the callback and loadMore both rely on that having happened.
     */
    lateinit var worksAdapter: NearListAdapter
    lateinit var page: Page
    /**
     * Set when a load-more request fails, so the next attempt retries the same page.
     */
    private var loadMoreFailed = false

    override fun getViewLayoutId(): Int {
        return R.layout.activity_near_works
    }

    override fun init() {
        findViewById<TextView>(R.id.tvLableName).text = "附近动态"

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        // Must exist before refreshData runs at the end of init.
        page = Page()

        findViewById<ImageView>(R.id.ivLocation).visibility = View.VISIBLE

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            refreshData()
        }

        findViewById<RecyclerView>(R.id.recycleView).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        worksAdapter = NearListAdapter(context, mutableListOf())
        // The adapter calls loadMore once the grid is scrolled near its end.
        worksAdapter.setOnLoadMoreListener({ loadMore() },
                findViewById(R.id.recycleView))

        worksAdapter.setEmptyView(R.layout.include_empty_view)

        findViewById<RecyclerView>(R.id.recycleView).adapter = worksAdapter

        // First load of page one.
        refreshData()
    }


    /**
     * 刷新数据
     */
    fun refreshData() {
        page.setFirstPage()
        loadMoreFailed = false
        pageNearTrendForApp(true)
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        // Example: if page 3 failed, the next call requests page 3 again, and only the call after
        // that success moves on to page 4.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        pageNearTrendForApp(false)
    }

    fun pageNearTrendForApp(isRefresh: Boolean) {
        // Sends an empty keyword, so this screen never passes a search term.
        RetrofitService.getInstance().pageNearTrendForApp(LocationService.getLongitude(),
                LocationService.getLatitude(),page.getPage(),page.getPageSize(),"").enqueue(object : retrofit2.Callback<CustomerWorkDataResponse> {
            // Refresh failures leave the current list in place; only load-more failures mark the
            // footer and set the retry flag.
            override fun onFailure(call: Call<CustomerWorkDataResponse>?, t: Throwable?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                if (!isRefresh) {
                    loadMoreFailed = true
                    worksAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<CustomerWorkDataResponse>?, response: Response<CustomerWorkDataResponse>?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

                val response1 = response?.body()
                // A missing body or data section leaves the list unchanged.
                if (response1 != null && response1.data !=null) {
                    val worksButton = java.util.ArrayList<MultiItemEntity>()

                    val customerWorks1 = response1.data!!.records
                    // Null or empty records give an empty batch; on refresh this clears the list,
                    // which then shows the empty view.
                    if (customerWorks1 != null && customerWorks1.size > 0) {
                        for (customerWork in customerWorks1) {
                            // Items use type COMMON_TYPE_ITEM_3, while the fragment uses
                            // COMMON_TYPE_ITEM_9 for the same data.
                            worksButton.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, customerWork))
                        }
                    }

                    val total = response1.data!!.total
                    if (isRefresh) {
                        worksAdapter.setNewData(worksButton)
                    } else {
                        worksAdapter.addData(worksButton)
                    }

                    // Loading stops once the shown items reach the server total. For example,
                    // total 25 with 25 shown calls loadMoreEnd, while 20 shown keeps it enabled.
                    if (worksAdapter.data.size >= total) {
                        worksAdapter.loadMoreEnd()
                    } else {
                        worksAdapter.loadMoreComplete()
                    }
                }

            }
        })
    }


}
