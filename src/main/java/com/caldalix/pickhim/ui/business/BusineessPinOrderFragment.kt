/*
 * Shows one status tab of a paged pin-order list, with row dividers, pull-to-refresh and
 * load-more. init reads the status, builds the adapter and starts the first refresh; refreshData
 * and loadMore move the shared Page and call pagePinOrder, whose callback replaces or appends rows
 * and ends or completes load-more against the server total. loadMoreFailed makes the next loadMore
 * ask for the failed page again instead of the one after it. Unlike the pin list, it neither
 * listens for events nor sets an empty view.
 */
package com.caldalix.pickhim.ui.business

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.http.PinOrderDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.jalletro.bean.Page

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_refresh_recycleview.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusineessPinOrderFragment:BaseFragment() {

    lateinit var page: Page
    private var loadMoreFailed = false
    var status:String = ""
    lateinit var listAdapter: BusinessAdapter

    /**
     * Called on an existing instance, it returns a new fragment; the status is stored in the
     * arguments as well, and init reads it from there first, so the value survives the system
     * recreating the fragment.
     */
    fun newInstance(status: String): BusineessPinOrderFragment {
        val fragment = BusineessPinOrderFragment()
        fragment.status = status
        fragment.arguments = Bundle().apply { putString("status", status) }
        return fragment
    }

    override fun init() {
        status = arguments?.getString("status") ?: status
        page = Page()
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        listAdapter = BusinessAdapter(context, ArrayList())
        swipeRefreshLayout.setOnRefreshListener { refreshData() }
        listAdapter.setOnLoadMoreListener({ loadMore() }, recycleView)
        recycleView.adapter = listAdapter
        refreshData()
    }

    fun refreshData(){
        page.setFirstPage()
        loadMoreFailed = false
        pagePinOrder(true)
    }
    fun loadMore(){
        // If page 3 failed, the next call asks for page 3 again rather than page 4.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        pagePinOrder(false)
    }

    fun pagePinOrder(isRefresh:Boolean){
        RetrofitService.instance
                .getPinOrderPageListForApp(page.getPage(), page.getPageSize(), status)
                .enqueue(object : Callback<PinOrderDataResponse>{
                    override fun onResponse(call: Call<PinOrderDataResponse>?, response: Response<PinOrderDataResponse>?) {
                        loading_layout.visibility = View.GONE
                        swipeRefreshLayout.isRefreshing = false
                        val body = response?.body()
                        val list = ArrayList<MultiItemEntity>()
                        // A null body or data yields an empty list, so a refresh clears the rows,
                        // and the load-more state below stays unchanged.
                        if (body != null && body.data != null) {
                            val listData = body.data?.records
                            if (listData != null && listData.size > 0) {
                                for (item in listData) {
                                    // Each record is tagged COMMON_TYPE_ITEM_13, which tells these
                                    // rows apart from the pin rows in the shared adapter type.
                                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_13, item))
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
                            // With a total of 12 and pages of 10, the first page gives 10 rows and
                            // completes, and the second brings 12 and ends load-more. A null total
                            // throws NullPointerException.
                            if (listAdapter.data.size >= body.data?.total ?: throw NullPointerException()) {
                                listAdapter.loadMoreEnd()
                            } else {
                                listAdapter.loadMoreComplete()
                            }
                        }
                    }

                    override fun onFailure(call: Call<PinOrderDataResponse>?, t: Throwable?) {
                        loading_layout.visibility = View.GONE
                        swipeRefreshLayout.isRefreshing = false
                        // A failed refresh leaves the shown rows in place and only hides the
                        // spinners.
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
