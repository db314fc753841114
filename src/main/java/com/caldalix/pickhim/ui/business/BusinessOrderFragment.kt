/*
 * Shows one paged list of store orders for a single status, with pull-to-refresh and load-more.
 * init restores status from the arguments, wires the RecyclerView, adapter and refresh listener,
 * loads the first page and sets the empty-view text. refreshData and loadMore both adjust the
 * shared Page and loadMoreFailed state before pageForMyOrder fetches that page. The result then
 * either replaces or extends the adapter's items. An EventBus MessageEvent of type
 * MSG_BUSINESS_ORDER_REFRESH also triggers a reload, until onDestroy unregisters the fragment.
 */
package com.caldalix.pickhim.ui.business

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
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

import kotlinx.android.synthetic.main.fragment_refresh_recycleview.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessOrderFragment : BaseFragment() {

    /**
     * This is called on a throwaway instance and returns a new fragment. Its status is also stored
     * in the arguments, so the value survives when the FragmentManager recreates the fragment.
     */
    fun newInstance(status: Int): BusinessOrderFragment {
        val fragment = BusinessOrderFragment()
        fragment.status = status
        fragment.arguments = Bundle().apply { putInt("status", status) }
        return fragment
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    lateinit var orderAdapter: BusinessAdapter
    lateinit var page: Page
    private var loadMoreFailed = false

    var status = 0

    override fun init() {
        // Arguments take precedence over the field; a fragment without them keeps its current
        // status.
        status = arguments?.getInt("status") ?: status

        page = Page()
        EventBusUtil.register(this)
        recycleView.layoutManager = LinearLayoutManager(context)
        // The divider height is 4 dp converted to pixels for this screen.
        recycleView.addItemDecoration(RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL, Utils.dip2px(context!!, 4), 0xf0ffff))
        orderAdapter = BusinessAdapter(context, ArrayList())
        // The adapter calls loadMore when the end of recycleView's list comes into view.
        orderAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadMore()
        }, recycleView)
        orderAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = orderAdapter


        swipeRefreshLayout.setOnRefreshListener {

            refreshData()

        }

        refreshData()

        // Empty-list hint depends on the order status shown in this tab
        var emptyText = "暂无数据"
        // Statuses other than 0, 3, 4 and 6 keep the generic text.
        when (status) {
            0 -> {
                emptyText = getString(R.string.empty_busi_class_all)
            }
            3 -> {
                emptyText = getString(R.string.empty_busi_class_use)
            }
            4 -> {
                emptyText = getString(R.string.empty_busi_class_commented)
            }
            6 -> {
                emptyText = getString(R.string.empty_busi_class_comment)
            }
        }

        orderAdapter.emptyView.findViewById<TextView>(R.id.emptyText).text = emptyText

    }

    /**
     * Events arrive on the main thread, so refreshData can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {

        if (event.type == MessageEvent.MSG_BUSINESS_ORDER_REFRESH) {

            refreshData()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in init; without it, the bus would keep a reference to
        // this fragment after it is destroyed.
        EventBusUtil.unregister(this)

    }

    fun refreshData() {
        // Resets to the first page and clears any pending load-more retry before the list is
        // replaced.
        page.setFirstPage()
        loadMoreFailed = false
        pageForMyOrder(true)

    }

    fun loadMore() {
        // After a failure the page number is not advanced, so the same page is requested again: if
        // page 2 failed, the retry asks for page 2, not page 3.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        pageForMyOrder(false)

    }

    fun pageForMyOrder(isRefresh: Boolean) {
        // Page and status are read when the call is made; the callback runs later and uses
        // isRefresh to choose between replacing and appending.
        RetrofitService.getInstance().pageOrderForMyStore(page.page, page.pageSize, status).enqueue(object : Callback<OrdertDataResponse> {
            // On failure the indicators stop and the list keeps its current items; a failed
            // load-more can be retried for the same page.
            override fun onFailure(call: Call<OrdertDataResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                if (!isRefresh) {
                    loadMoreFailed = true
                    orderAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<OrdertDataResponse>?, response: Response<OrdertDataResponse>?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                val responseData = response?.body()
                // A null body or null data yields an empty list, so a refresh then clears the
                // items.
                val multipleList = ArrayList<MultiItemEntity>()
                if (responseData != null && responseData.data != null) {
                    val datas = responseData.data?.records
                    if (datas != null && datas.size > 0) {
                        for (data in datas) {
                            multipleList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, data))
                        }
                    }
                }
                if (isRefresh) {
                    orderAdapter.setNewData(multipleList)
                } else {
                    orderAdapter.addData(multipleList)
                }
                // Compares the item count the adapter holds with this page with the server total,
                // after setNewData, which starts load-more over, and ends load-more once that
                // total is reached.
                if (responseData != null && responseData.data != null) {
                    // For example, with a total of 25 and 10 per page, after page 2 the adapter
                    // holds 20 items and load-more stays open; after page 3 it holds 25 and
                    // load-more ends.
                    if (orderAdapter.data.size >= responseData.data!!.total) {
                        orderAdapter.loadMoreEnd()
                    } else {
                        orderAdapter.loadMoreComplete()
                    }
                }
            }
        })

    }


}
