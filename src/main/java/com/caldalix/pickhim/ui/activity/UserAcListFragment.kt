/*
 * Shows a paged, pull-to-refresh list of the user's activity sign-ups for one status, fetched with
 * RetrofitService.pageForMySign. init reads the status, sets up the list with a divider and an
 * empty view, and starts the first refresh. refreshData and loadMore both go through
 * pageForMyOrder, which replaces or appends rows and tells the adapter whether more pages remain.
 * The fragment also refreshes when an EventBus message arrives; it registers in init and
 * unregisters in onDestroy.
 */
package com.caldalix.pickhim.ui.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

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

// 我的报名列表（0：待参加 1：已参加 2：往期回顾）
class UserAcListFragment : BaseFragment() {


    /**
     * This is an instance method, so the caller needs a fragment already. Status goes into both
     * the field and the arguments, so init can read it back after the system recreates the
     * fragment.
     */
    fun newInstance(status: String): UserAcListFragment {
        val newInstance = UserAcListFragment()
        newInstance.status = status
        newInstance.arguments = Bundle().apply { putString("status", status) }
        return newInstance
    }

    /**
     * An empty status picks the empty_ac_all tip in init and is sent to the request as it is.
     */
    var status = ""

    lateinit var page: Page
    /**
     * Set after a failed load-more so the next loadMore asks for the same page again instead of
     * skipping it.
     */
    private var loadMoreFailed = false
    lateinit var orderAdapter: UserAdapter
    override fun getViewLayoutId() = R.layout.fragment_refresh_recycleview
    override fun init() {
        // The argument wins when present; otherwise the field value is kept.
        status = arguments?.getString("status") ?: status
        page = Page()
        EventBusUtil.register(this)
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(
            RecyclerViewDivider(
                context!!,
                LinearLayoutManager.HORIZONTAL,
                Utils.dip2px(context!!, 4),
                0xf0ffff
            )
        )

        orderAdapter = UserAdapter(context, ArrayList())
        orderAdapter.setOnLoadMoreListener({ loadMore() }, recycleView)
        orderAdapter.setEmptyView(R.layout.include_empty_view)

        recycleView.adapter = orderAdapter
        swipeRefreshLayout.setOnRefreshListener { refreshData() }

        refreshData()

        val tv=orderAdapter.emptyView.findViewById<TextView>(R.id.empty_tip_tv)
        var str = "暂无数据"
        // Any status outside these four keeps the default text.
        when(status){
            "0" -> str = getString(R.string.empty_ac_wait)
            "1" -> str = getString(R.string.empty_ac_joined)
            "2" -> str = getString(R.string.empty_ac_over)
            "" -> str = getString(R.string.empty_ac_all)
        }
        tv.text = str
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val msg = event.type
        if (msg == MessageEvent.MSG_ORDER_REFRESH
            || msg == MessageEvent.MSG_ORDER_REFRESH
        )
            refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun refreshData() {
        // A full refresh starts again from the first page and drops any pending retry.
        page.setFirstPage()
        loadMoreFailed = false
        pageForMyOrder(true)
    }

    fun loadMore() {
        // Example: page 3 fails, so the flag is true; the next loadMore skips nextPage, asks for
        // page 3 again and clears the flag.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        pageForMyOrder(false)
    }

    /**
     * isRefresh decides whether rows replace or extend the adapter data, and whether a failure
     * marks load-more as failed.
     */
    fun pageForMyOrder(isRefresh: Boolean) {
        RetrofitService.getInstance().pageForMySign(status, page.page, page.pageSize)
            .enqueue(object : Callback<AcSignDataResponse> {
                override fun onFailure(call: Call<AcSignDataResponse>?, t: Throwable?) {
                    loading_layout.visibility = View.GONE
                    swipeRefreshLayout.isRefreshing = false
                    // A failed refresh leaves the current rows as they are and only stops the
                    // spinners.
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
                    val body = response?.body()
                    // With a null body or null data the spinners stop, but load-more is neither
                    // completed nor ended.
                    if (body != null && body.data != null) {
                        var data = body.data?.records

                        val list = ArrayList<MultiItemEntity>()

                        // Each record is wrapped with the COMMON_TYPE_ITEM_13 view type, so the
                        // adapter can choose its layout.
                        if (data != null && data.size > 0) {
                            for (node in data) {
                                list.add(
                                    BaseMultiItemEntity(
                                        BaseMultiItemEntity.COMMON_TYPE_ITEM_13,
                                        node
                                    )
                                )
                            }
                        }

                        if (isRefresh) {
                            orderAdapter.setNewData(list)
                        } else {
                            orderAdapter.addData(list)
                        }

                        // Example with total 25 and 10 per page: after page 2 the adapter holds
                        // 20, which is less than 25, so loading stays open; after page 3 it holds
                        // 25, which ends paging.
                        if (orderAdapter.data.size >= body.data!!.total)
                            orderAdapter.loadMoreEnd()
                        else
                            orderAdapter.loadMoreComplete()
                    }
                }
            })
    }


}
