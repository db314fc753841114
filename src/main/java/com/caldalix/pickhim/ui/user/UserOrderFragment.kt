/*
 * Shows a paged list of the user's orders for one status, fetched through
 * RetrofitService.pageForMyOrder. init sets up the RecyclerView, the adapter's load-more listener
 * and swipe-to-refresh, then starts the first load. refreshData and loadMore both move the shared
 * page object and hand off to pageForMyOrder, whose callback either replaces or appends rows. The
 * loadMoreFailed flag carries a failed load-more over to the next attempt, so the page number is
 * not advanced twice. The fragment registers with the event bus in init, unregisters in onDestroy,
 * and reloads from the first page on an order refresh or comment event.
 */
package com.caldalix.pickhim.ui.user

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.OrdertDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserOrderFragment : BaseFragment(){

    lateinit var orderAdapter : UserAdapter
    /**
     * Defaults to 0 and is taken from the arguments in init. It selects both the server query and
     * the empty-list text: 0, 1, 3 and 6 each have their own string, and any other value gets the
     * generic text.
     */
    var status = 0
    lateinit var page : Page
    /**
     * Set only by a failed load-more. It is cleared by refreshData, and by loadMore once that has
     * decided whether to advance the page.
     */
    private var loadMoreFailed = false

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    override fun init() {
        // Without a "status" argument the current value is kept (0 unless set on the instance).
        // When the argument is present, it wins.
        status = arguments?.getInt("status") ?: status
        page = Page()
        EventBusUtil.register(this)
        requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(RecyclerViewDivider(
            context, 0, Utils.dip2px(context!!, 4),
            0xF0FFFF
        ))
        orderAdapter = UserAdapter(context, arrayListOf<MultiItemEntity>())
        // The adapter calls loadMore when it wants more rows. The loadMoreComplete, loadMoreEnd or
        // loadMoreFail calls in the callback tell it whether it may ask again.
        orderAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMore()
            }
        }, requireView().findViewById(R.id.recycleView))
        // The empty-text assignment below reads orderAdapter.emptyView, so this call has to come
        // first.
        orderAdapter.setEmptyView(R.layout.include_empty_view)
        requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = orderAdapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { refreshData() }
        // The request is enqueued asynchronously, so the empty text set just below is already in
        // place before the response is handled.
        refreshData()
        // For example, status 3 shows empty_order_use and status 2 falls through to the generic
        // text.
        orderAdapter.emptyView.findViewById<TextView>(R.id.tv_empty).text = when (status) {
            0 -> {
                getString(R.string.empty_order_all)
            }
            1 -> {
                getString(R.string.empty_order_wait)
            }
            3 -> {
                getString(R.string.empty_order_use)
            }
            6 -> {
                getString(R.string.empty_order_comment)
            }
            else -> {
                "暂无数据"
            }
        }
    }

    /**
     * status has to be set before init runs, because init reads it for both the query and the
     * empty text; the arguments keep it for a fragment the system recreates.
     */
    fun newInstance(status: Int): UserOrderFragment {
        val fragment = UserOrderFragment()
        fragment.status = status
        fragment.arguments = Bundle().apply { putInt("status", status) }
        return fragment
    }

    /**
     * Delivered on the main thread. Both event types do the same thing: they reload from the first
     * page and replace the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: MessageEvent) {
        when(event.type){
            MessageEvent.MSG_ORDER_REFRESH -> {
                refreshData()
            }
            MessageEvent.MGS_ORDER_COMMENT -> {
                refreshData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Clears any pending load-more retry, so the next loadMore advances from the page that
     * setFirstPage leaves.
     */
    fun refreshData(){
        page.setFirstPage()
        loadMoreFailed = false
        pageForMyOrder(true)
    }

    fun loadMore(){
        // Advanced before the request, so the query asks for the following page. After a failed
        // load-more the same page is requested again.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        pageForMyOrder(false)
    }

    /**
     * The page number sent is whatever refreshData or loadMore left in page. isRefresh only
     * decides whether the rows replace the list or are appended to it.
     */
    fun pageForMyOrder(isRefresh: Boolean){
        RetrofitService.instance
            .pageForMyOrder(status, page.page, page.pageSize)
            .enqueue(object :Callback<OrdertDataResponse>{
                // The loading indicators are cleared and the list stays as it was; a failed
                // load-more can be retried for the same page.
                override fun onFailure(call: Call<OrdertDataResponse>?, t: Throwable?) {
                    // Both callbacks hide the loading layout and the refresh spinner first,
                    // whatever the outcome.
                    requireView().findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    if (!isRefresh) {
                        loadMoreFailed = true
                        orderAdapter.loadMoreFail()
                    }
                }

                override fun onResponse(call: Call<OrdertDataResponse>?, response: Response<OrdertDataResponse>?) {
                    requireView().findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    val bean = response?.body()
                    // A null body or null data leaves both the list and the adapter's load-more
                    // state as they were.
                    if (bean?.data!=null){
                        // Null records are treated as an empty page.
                        val list = bean.data!!.records.orEmpty()
                        val items = arrayListOf<MultiItemEntity>()
                        run {
                            if (list.isNotEmpty()) {
                                for (item in list) {
                                    items.add(
                                        BaseMultiItemEntity(
                                            BaseMultiItemEntity.COMMON_TYPE_ITEM_0, item
                                        )
                                    )
                                }
                            }
                            if (isRefresh) {
                                orderAdapter.setNewData(items)
                            } else {
                                orderAdapter.addData(items)
                            }
                            // Compares the rows held with the server's total. With total 25 and
                            // pages of 10, two pages give 20 < 25 and loadMoreComplete; the third
                            // gives 25 >= 25 and loadMoreEnd. An empty refresh with total 0 also
                            // ends, since 0 >= 0.
                            if (orderAdapter.data.size >= bean.data!!.total) {
                                orderAdapter.loadMoreEnd()
                            } else {
                                orderAdapter.loadMoreComplete()
                            }
                        }
                    }
                }
            })
    }
}
