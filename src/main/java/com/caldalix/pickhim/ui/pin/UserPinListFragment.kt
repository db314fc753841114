/*
 * Shows a paged, pull-to-refresh list of group-buy orders for one status string, fetched through
 * RetrofitService. init wires the RecyclerView, UserAdapter, refresh and load-more listeners, then
 * starts the first fetch. refreshData and loadMore both adjust the shared Page and loadMoreFailed
 * state before calling pageForMyOrder, whose callback either replaces or appends adapter rows and
 * then marks load-more as ended or complete. An EventBus subscription, registered in init and
 * released in onDestroy, reloads the list when an order-refresh message arrives.
 */
package com.caldalix.pickhim.ui.pin

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.AcSignDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.user.UserAdapter
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page

import kotlinx.android.synthetic.main.fragment_refresh_recycleview.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserPinListFragment : BaseFragment() {

    /**
     * Filter value sent with every page request; init overwrites it from the arguments bundle when
     * that holds a "status" key.
     */
    var status: String = ""

    /**
     * Stores status in both the field and the arguments bundle, because init reads the bundle copy
     * and only falls back to the field.
     */
    fun newInstance(status: String): UserPinListFragment {
        var f: UserPinListFragment = UserPinListFragment()
        f.status = status
        f.arguments = Bundle().apply { putString("status", status) }
        return f
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    override fun init() {
        status = arguments?.getString("status") ?: status
        // A fresh Page is created on every init, so paging starts over whenever the view is built
        // again.
        page = Page()
        EventBusUtil.register(this)

        recycleView.layoutManager = LinearLayoutManager(context)
        // Adds a 4dp spacer between rows, converted to pixels for the current screen density by
        // dip2px.
        recycleView.addItemDecoration(RecyclerViewDivider(context, 0,
            Utils.dip2px(context!!, 4), 0xf0ffff))

        orderAdapter = UserAdapter(context, arrayListOf<MultiItemEntity>())
        // The listener is bound to recycleView, so the adapter calls loadMore when the list is
        // scrolled to its end.
        orderAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadMore()
        }, recycleView)
        orderAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = orderAdapter
        swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        refreshData()

        // The empty-view text depends on status. An empty status gets the "all" message, "0" to
        // "2" get their own messages, and any other value gets a generic one.
        orderAdapter.emptyView.findViewById<TextView>(R.id.tv_empty).text = status.let {
            when (it) {
                "" -> getString(R.string.empty_pin_all)
                "0" -> getString(R.string.empty_pin_pay)
                "1" -> getString(R.string.empty_pin_ing)
                "2" -> getString(R.string.empty_pin_over)
                else -> "暂无数据"
            }
        }
    }

    /**
     * Runs on the main thread so refreshData can touch views; an MSG_ORDER_REFRESH event reloads
     * from the first page, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            MessageEvent.MSG_ORDER_REFRESH -> {
                refreshData()
            }
            MessageEvent.MSG_ORDER_REFRESH -> {
                refreshData()
            }
            else -> {
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in init, so events stop reaching this fragment once it is
        // destroyed.
        EventBusUtil.unregister(this)

    }


    /**
     * Resets to the first page and clears loadMoreFailed, then fetches with isRefresh true so the
     * results replace the adapter's rows.
     */
    fun refreshData() {
        page.setFirstPage()
        loadMoreFailed = false
        pageForMyOrder(true)
    }

    fun loadMore() {

        // After a failed load-more the page is not advanced, so the same page is asked for again.
        // For example, if page 3 failed, the retry asks for page 3 rather than 4.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false

        pageForMyOrder(false)


    }


    /**
     * Requests one page for the current status. On failure, only a load-more sets loadMoreFailed
     * and puts the adapter into its failed load-more state.
     */
    fun pageForMyOrder(isRefresh: Boolean) {

        RetrofitService.getInstance().getGroupBuyOrderPageList(
            status,
            page.page,
            page.pageSize
        )
            .enqueue(object : Callback<AcSignDataResponse> {
                override fun onFailure(call: Call<AcSignDataResponse>?, throwable: Throwable?) {
                    loading_layout.visibility = View.GONE
                    swipeRefreshLayout.isRefreshing = false
                    if (!isRefresh) {
                        loadMoreFailed = true
                        orderAdapter.loadMoreFail()
                    }

                }

                override fun onResponse(
                    call: Call<AcSignDataResponse>?,
                    response: Response<AcSignDataResponse>?
                ) {

                    loading_layout.visibility = View.GONE

                    swipeRefreshLayout.isRefreshing = false
                    // A null body or null data leaves the list unchanged; only the loading
                    // indicators are hidden.
                    val data = response?.body()
                    if (data != null && data.data != null) {
                        var list = data.data?.records


                            val tmpList: MutableList<MultiItemEntity>? = ArrayList()
                            if (list != null && list.size > 0) {
                                for (activity in list) {
                                    // Each record is wrapped as a COMMON_TYPE_ITEM_13 entity
                                    // before it goes to the adapter.
                                    tmpList!!.add(
                                        BaseMultiItemEntity(
                                            BaseMultiItemEntity.COMMON_TYPE_ITEM_13,
                                            activity
                                        )
                                    )

                                }
                            }
                            if (isRefresh)
                                orderAdapter.setNewData(tmpList)
                            else
                                orderAdapter.addData(tmpList!!)
                            // Load-more ends once the rows held reach the server's total. For
                            // example, with a total of 25, 20 loaded rows keep it open, and the
                            // next 5 end it.
                            if (orderAdapter.data.size >= data.data!!.total) {
                                orderAdapter.loadMoreEnd()
                            } else
                                orderAdapter.loadMoreComplete()




                    }
                }


            })
    }


    lateinit var orderAdapter: UserAdapter
    lateinit var page: Page
    /**
     * Set when a load-more request fails, so the next loadMore retries the same page instead of
     * skipping it.
     */
    private var loadMoreFailed = false


}
