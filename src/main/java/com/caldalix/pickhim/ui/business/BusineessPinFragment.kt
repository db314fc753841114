/*
 * Shows one status tab of a paged pin list from the server, with pull-to-refresh, load-more and an
 * empty-view message chosen by status. init reads the status, builds the adapter and fires the
 * first refresh; refreshData and loadMore move the shared Page and then call getPinPageList, whose
 * callback replaces or appends rows and then ends or completes load-more against the server total.
 * It registers on EventBus in init and unregisters in onDestroy, and reloads when a
 * MSG_ADD_BUS_CARD event arrives.
 */
package com.caldalix.pickhim.ui.business

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.PinDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.EventBusUtil
import com.jalletro.bean.Page

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_refresh_recycleview.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusineessPinFragment : BaseFragment() {

    lateinit var page: Page
    /**
     * Set only when a load-more request fails; while it is true, loadMore keeps the same page
     * number so that the failed page is asked for again.
     */
    private var loadMoreFailed = false
    /**
     * Sent as the server filter on every request; "" picks the all-pins empty text in init.
     */
    var status: String = ""
    lateinit var listAdapter: BusinessAdapter

    /**
     * Called on an existing instance, it returns a new fragment; the status goes into both the
     * field and the arguments, and init prefers the arguments, so the value survives the system
     * recreating the fragment.
     */
    fun newInstance(status: String): BusineessPinFragment {
        val fragment = BusineessPinFragment()
        fragment.status = status
        fragment.arguments = Bundle().apply { putString("status", status) }
        return fragment
    }

    override fun init() {
        status = arguments?.getString("status") ?: status
        page = Page()
        // Paired with the unregister in onDestroy; while registered, add-card events reach
        // onMessageEvent on the main thread.
        EventBusUtil.register(this)
        recycleView.layoutManager = LinearLayoutManager(context)
        listAdapter = BusinessAdapter(context, ArrayList())
        swipeRefreshLayout.setOnRefreshListener { refreshData() }
        // The adapter calls loadMore when the user scrolls to the end of recycleView.
        listAdapter.setOnLoadMoreListener({ loadMore() }, recycleView)
        listAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = listAdapter
        refreshData()
        // empty-view text depends on the pin status shown in this tab
        var strType = "暂无数据"
        // Any other status keeps the default text.
        when (status) {
            "0" -> strType = getString(R.string.empty_busi_pin_wait)
            "1" -> strType = getString(R.string.empty_busi_pin_check)
            "2" -> strType = getString(R.string.empty_busi_pin_refuse)
            "" -> strType = getString(R.string.empty_busi_pin_all)
        }
        val view = listAdapter.emptyView
        val textView: TextView = view.findViewById(R.id.txtEmpty)
        textView.setText(strType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only MSG_ADD_BUS_CARD triggers a reload; other event types are ignored.
        when (event.type) {
            MessageEvent.MSG_ADD_BUS_CARD -> refreshData()
        }
    }

    fun refreshData() {
        page.setFirstPage()
        loadMoreFailed = false
        getPinPageList(true)
    }

    fun loadMore() {
        // For example, if page 2 fails, the next call asks for page 2 again rather than page 3.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        getPinPageList(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * isRefresh picks replace or append in the callback, and it decides whether a failure is
     * recorded in loadMoreFailed.
     */
    fun getPinPageList(isRefresh: Boolean) {
        RetrofitService.instance
                .getPinPageList(page.getPage(), page.getPageSize(), status)
                .enqueue(object : Callback<PinDataResponse> {
                    override fun onResponse(call: Call<PinDataResponse>?, response: Response<PinDataResponse>?) {
                        loading_layout.visibility = View.GONE
                        swipeRefreshLayout.isRefreshing = false
                        val body = response?.body()
                        val list = ArrayList<MultiItemEntity>()
                        // A null body or data yields an empty list, so a refresh clears the rows,
                        // and the load-more state below is left as it was.
                        if (body != null && body.data != null) {
                            val listData = body.data?.records
                            if (listData != null && listData.size > 0) {
                                for (item in listData) {
                                    // Each record is tagged COMMON_TYPE_ITEM_12; the pin-order tab
                                    // uses the same adapter with COMMON_TYPE_ITEM_13.
                                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_12, item))
                                }
                            }

                        }
                        if (isRefresh) {
                            listAdapter.setNewData(list)
                        } else {
                            listAdapter.addData(list)
                        }
                        // Counts the rows with this page, after setNewData, which starts load-more
                        // over. Reaching the server total ends load-more.
                        if (body != null && body.data != null) {
                            // With a total of 25 and pages of 10, two pages give 20 rows and
                            // load-more stays open, while the third brings 25 and ends it. A null
                            // total throws NullPointerException instead of counting as zero.
                            if (listAdapter.data.size >= body.data?.total ?: throw NullPointerException()) {
                                listAdapter.loadMoreEnd()
                            } else {
                                listAdapter.loadMoreComplete()
                            }
                        }
                    }

                    override fun onFailure(call: Call<PinDataResponse>?, t: Throwable?) {
                        loading_layout.visibility = View.GONE
                        swipeRefreshLayout.isRefreshing = false
                        // A failed refresh keeps the current rows and only stops the spinners.
                        if (!isRefresh) {
                            loadMoreFailed = true
                            listAdapter.loadMoreFail()
                        }
                    }
                })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }
}
