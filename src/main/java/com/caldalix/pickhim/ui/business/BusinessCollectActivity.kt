/*
 * Shows a paged, pull-to-refresh list of collected customers fetched through RetrofitService.
 * refreshData resets the Page to the first page and replaces the adapter rows. loadMore moves to
 * the next page and appends its rows. loadMoreFailed makes a retry after a failed load-more ask
 * for the same page again instead of skipping it. Each record becomes a BaseMultiItemEntity of
 * COMMON_TYPE_ITEM_8, and load-more stops once the adapter holds at least the server's total.
 */
package com.caldalix.pickhim.ui.business

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.CustomerDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.jalletro.bean.Page
import kotlinx.android.synthetic.main.activity_refresh_recycleview.*

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessCollectActivity : BaseActivity() {

    lateinit var listAdapter: BusinessAdapter

    /**
     * Holds the page index and pageSize sent with each request.
     */
    lateinit var page: Page

    /**
     * Stays true only from a failed load-more until the next request is sent.
     */
    private var loadMoreFailed = false

    override fun init() {
        tvCenterTitle.text = "收藏列表"
        ivBack.setOnClickListener { finish() }

        page = Page()
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // The adapter starts empty; every row comes from response callbacks.
        listAdapter = BusinessAdapter(context, ArrayList())

        swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }

        listAdapter.setOnLoadMoreListener({
            loadMore()
        }, recycleView)

        listAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = listAdapter

        // enqueue delivers its callback later on the main thread, so the empty-view text set below
        // is in place before any response arrives.
        refreshData()

        val emptyView = listAdapter.emptyView.findViewById(R.id.tv_empty) as TextView
        emptyView.text = getString(R.string.empty_busi_collect)
    }

    fun refreshData(){
        // Clearing the flag stops an earlier load-more failure from holding the page index back
        // later.
        page.setFirstPage()
        loadMoreFailed = false
        getCollectCustomerForStore(true)
    }

    fun loadMore(){
        // For example, if page 2 fails, the flag becomes true, and the next loadMore skips
        // nextPage and asks for page 2 again. After a success the flag stays false, so the
        // following call moves on to page 3.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        getCollectCustomerForStore(false)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_refresh_recycleview
    }


    fun getCollectCustomerForStore(isRefresh: Boolean){
        // isRefresh decides whether onResponse replaces or appends rows, and whether a failure
        // marks load-more as failed.
        RetrofitService.getInstance().getCollectCustomerForStore(page.page, page.pageSize).enqueue(object : Callback<CustomerDataResponse> {
            // On failure the list stays as it is. The indicators are cleared and a failed
            // load-more can be retried for the same page.
            override fun onFailure(call: Call<CustomerDataResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                if (!isRefresh) {
                    loadMoreFailed = true
                    listAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<CustomerDataResponse>?, response: Response<CustomerDataResponse>?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                // A null body or null data yields an empty list: on refresh this clears the rows,
                // and the load-more state below is left untouched.
                val resp = response?.body()
                val list = ArrayList<MultiItemEntity>()
                if (resp != null && resp.data != null) {
                    val records = resp.data!!.records
                    if (records != null && records.size > 0) {
                        records.forEach({ customer ->
                            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_8, customer))
                        })

                    }

                }
                if(isRefresh){
                    listAdapter.setNewData(list)
                }else{
                    listAdapter.addData(list)
                }
                // loadMoreEnd stops further load-more calls. loadMoreComplete lets the next
                // page be requested. Read once the rows are in, as setNewData starts load-more over.
                if (resp != null && resp.data != null) {
                    // For example, with total 25 and pageSize 10, the third page brings the size
                    // to 25, and 25 >= 25 ends load-more.
                    if(listAdapter.data.size >= resp.data!!.total){
                        listAdapter.loadMoreEnd()
                    }else{
                        listAdapter.loadMoreComplete()
                    }
                }


            }
        })
    }

}
