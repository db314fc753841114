/*
 * Shows nearby trend posts in a two-column staggered grid, fetched page by page from
 * pageNearTrendForApp using the current location and a keyword. init connects pull-to-refresh and
 * load-more to refreshData and loadMore. Both of these adjust the shared page and loadMoreFailed
 * state before calling pageNearTrendForApp. Its callback either replaces or extends the list, then
 * tells the adapter whether more pages remain. While alive, the fragment is registered on the
 * event bus, so a like event for a shown post swaps that post's list entry in place.
 */
package com.caldalix.pickhim.ui.near

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.CustomerWorkDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.utils.EventBusUtil
import com.jalletro.bean.Page

import kotlinx.android.synthetic.main.fragment_refresh_recycleview.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 附近动态界面
 */
class NearTrendsFragment : BaseFragment() {

    /**
     * Set up in init; the network callback and the event handler both rely on init having run
     * first.
     */
    lateinit var trendsAdapter: NearListAdapter
    /**
     * Holds the current page number shared by refreshData, loadMore and the request; init creates
     * it before the first refreshData.
     */
    lateinit var page: Page
    /**
     * Search keyword sent with every request; it stays empty when the fragment is built without
     * newInstance.
     */
    var keyword: String = ""
    /**
     * True after a load-more request failed, so the next loadMore asks for the same page again
     * instead of skipping past it.
     */
    private var loadMoreFailed = false

    /**
     * Builds a new fragment rather than configuring this one; the keyword is also put in the
     * arguments Bundle because that Bundle, unlike the field, is handed back when the system
     * recreates the fragment.
     */
    fun newInstance(keyword: String): NearTrendsFragment {
        val fragment = NearTrendsFragment()
        fragment.keyword = keyword
        fragment.arguments = Bundle().apply { putString("keyword", keyword) }
        return fragment
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    override fun init() {
        // Prefers the keyword saved in the arguments; with no arguments or no "keyword" entry it
        // keeps the field's current value.
        keyword = arguments?.getString("keyword") ?: keyword

        // Paired with the unregister call in onDestroy.
        EventBusUtil.register(this)

        trendsAdapter = NearListAdapter(context, mutableListOf())

        recycleView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        page = Page()

        // Posts a top-refresh event for other subscribers first (this fragment's own handler
        // ignores that type), then reloads from the first page.
        swipeRefreshLayout.setOnRefreshListener {
            EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_NEAR_TOP_REFRESH))
            refreshData()
        }

        // The adapter calls loadMore when the user scrolls near the end of recycleView.
        trendsAdapter.setOnLoadMoreListener({ loadMore() }, recycleView)

        trendsAdapter.setEmptyView(R.layout.include_empty_view)

        recycleView.adapter = trendsAdapter

        // Initial load of page one.
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only like events are handled: every item whose id matches the event's post is replaced
        // by a new entity wrapping that post, with the same item type the loader uses, and only
        // that row is redrawn.
        if(event.type == MessageEvent.MSG_Trend_TOP_ZAN){
            val customerWork = event.customerWork
            for (multiItem in trendsAdapter.data){
                // The cast holds because every entry the loader adds is a BaseMultiItemEntity.
                val customerWork1 = (multiItem as BaseMultiItemEntity).customerWork
                if(customerWork1.id == customerWork.id){
                    val index = trendsAdapter.data.indexOf(multiItem)
                    val baseMultiItemEntity = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_9, customerWork)
                    trendsAdapter.data[index] = baseMultiItemEntity
                    trendsAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        // Clearing the flag here keeps an earlier failed load-more from affecting paging after a
        // refresh.
        loadMoreFailed = false
        page.setFirstPage()
        pageNearTrendForApp(true)
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        // Example: page 2 fails, so the flag is set and the page stays at 2. The next call skips
        // nextPage and requests page 2 again. Only a later call after that success moves on to
        // page 3.
        if (!loadMoreFailed) {
            page.nextPage()
        }
        loadMoreFailed = false
        pageNearTrendForApp(false)
    }

    /**
     * isRefresh decides whether results replace or extend the list, and whether a failure is
     * reported to the load-more footer.
     */
    fun pageNearTrendForApp(isRefresh: Boolean) {
        RetrofitService.getInstance().pageNearTrendForApp(LocationService.getLongitude(),
                LocationService.getLatitude(),page.getPage(),page.getPageSize(),keyword).enqueue(object : Callback<CustomerWorkDataResponse> {
            // A failed refresh only hides the spinners and keeps the old list; a failed load-more
            // marks the footer failed and sets the retry flag.
            override fun onFailure(call: Call<CustomerWorkDataResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                if (!isRefresh) {
                    loadMoreFailed = true
                    trendsAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<CustomerWorkDataResponse>?, response: Response<CustomerWorkDataResponse>?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false

                val response1 = response?.body()
                // A missing body or data section leaves the list and the load-more state
                // untouched.
                if (response1 != null && response1.data !=null) {
                    val worksButton = java.util.ArrayList<MultiItemEntity>()

                    val customerWorks1 = response1.data!!.records
                    // Null records also stop here, after the spinners are hidden, leaving the list
                    // as it was.
                    if(customerWorks1 == null){
                        return
                    }
                    if (customerWorks1 != null && customerWorks1.size > 0) {
                        for (customerWork in customerWorks1) {
                            worksButton.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_9, customerWork))
                        }
                    }

                    val total = response1.data!!.total
                    if (isRefresh) {
                        trendsAdapter.setNewData(worksButton)
                    } else {
                        trendsAdapter.addData(worksButton)
                    }

                    // Compares the number of items now shown with the server's total. For example,
                    // with total 25, holding 20 keeps loading enabled, while holding 25 ends it;
                    // an empty list with total 0 ends it too.
                    if (trendsAdapter.data.size >= total) {
                        trendsAdapter.loadMoreEnd()
                    } else {
                        trendsAdapter.loadMoreComplete()
                    }
                }

            }
        })
    }
}
