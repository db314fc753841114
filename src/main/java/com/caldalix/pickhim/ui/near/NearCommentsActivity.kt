/*
 * Shows a paged list of evaluation records near the user, with pull-to-refresh and load-more
 * sharing one adapter and one page object. Both refreshData and loadMore first change the shared
 * page and then call pageForVicinity. Its callback either replaces or appends the adapter's items
 * and sets the load-more footer state. init must run before either of them, because it creates
 * page and commentAdapter.
 */
package com.caldalix.pickhim.ui.near

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.EvalRecordResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page

import kotlinx.android.synthetic.main.activity_near_works.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NearCommentsActivity : BaseActivity() {

    lateinit var commentAdapter: NearListAdapter
    lateinit var page: Page

    override fun getViewLayoutId(): Int
        = R.layout.activity_near_works

    override fun init() {
        tvLableName.text = "附近评价"
        ivBack.setOnClickListener { finish() }

        page = Page()

        ivLocation.visibility = View.VISIBLE

        swipeRefreshLayout.setOnRefreshListener { refreshData() }

        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(RecyclerViewDivider(context, 0, Utils.dip2px(context!!, 4), 0xf0ffff))
        commentAdapter = NearListAdapter(context, ArrayList())

        // Registering with recycleView lets the adapter call loadMore when the list is scrolled to
        // its end.
        commentAdapter.setOnLoadMoreListener({ loadMore() }, recycleView)

        recycleView.adapter = commentAdapter

        refreshData()
    }

    fun refreshData() {
        page.setFirstPage()
        pageForVicinity(true)
    }

    /**
     * The page counter is advanced before the request, so pageForVicinity sends the number of the
     * page being fetched.
     */
    fun loadMore() {
        page.nextPage()
        pageForVicinity(false)
    }

    fun pageForVicinity(isRefresh: Boolean) {
        // Coordinates are read from LocationService at call time, so each request uses whatever
        // location it holds at that moment.
        RetrofitService.getInstance().pageForVicinity(LocationService.longitude, LocationService.latitude, page.page, page.pageSize, "").enqueue(object : Callback<EvalRecordResponse> {
            override fun onFailure(call: Call<EvalRecordResponse>?, t: Throwable?) {
                // Both callbacks hide the loading layout and stop the refresh spinner, so neither
                // path leaves them showing. A failed load-more steps the page back, so a tap on
                // the footer asks for the same page again.
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.setRefreshing(false)
                if (!isRefresh) {
                    page.page--
                    commentAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<EvalRecordResponse>?, response: Response<EvalRecordResponse>?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.setRefreshing(false)
                val result = response?.body()
                // The adapter changes only when the body and its data are both non-null. Otherwise
                // the list and the footer state stay as they were.
                if (null != result && null != result.data) {
                    val list = ArrayList<MultiItemEntity>()
                    val records = result.data?.records
                    // Each record becomes one item of type COMMON_TYPE_ITEM_1. An empty or null
                    // records list still replaces the data on refresh, which clears the list.
                    if (records != null && records.size > 0) {
                        for (recordlist in records) {
                            val multiItemEntity = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, recordlist)
                            list.add(multiItemEntity)
                        }
                    }
                    if (isRefresh) {
                        commentAdapter.setNewData(list)
                    } else {
                        commentAdapter.addData(list)
                    }
                    // Loading stops once the adapter holds as many items as the server total. With
                    // a total of 25 and pages of 10, the third page brings the count to 25 and
                    // loadMoreEnd is called. After the second page the count is 20, so
                    // loadMoreComplete keeps the footer active.
                    if (commentAdapter.getData().size >= result.data!!.total) {
                        commentAdapter.loadMoreEnd()
                    } else {
                        commentAdapter.loadMoreComplete()
                    }
                }
            }

        })
    }
}
