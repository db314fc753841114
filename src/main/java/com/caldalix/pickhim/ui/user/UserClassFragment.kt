/*
 * Shows a paged list requested through pageForMyClass for a numeric type, with pull-to-refresh and
 * load-more driven by BaseQuickAdapter. Both refreshData and loadMore update the shared Page and
 * the loadMoreFailed flag, then call pageForMyOrder. Its callback either replaces the adapter rows
 * or appends to them. It then ends or completes load-more by comparing the row count with the
 * server total. init must run first, because it creates page and orderAdapter, which the other
 * methods use.
 */
package com.caldalix.pickhim.ui.user

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.http.OrdertDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalletro.bean.Page
import kotlinx.android.synthetic.main.fragment_refresh_recycleview.*

import retrofit2.Call
import retrofit2.Response

class UserClassFragment:BaseFragment(){

    lateinit var page:Page
    lateinit var orderAdapter: UserAdapter
    var type = 0
    private var loadMoreFailed = false

    /**
     * Builds a new instance rather than configuring this one. The type goes into both the field
     * and the arguments bundle, so it is still available when Android recreates the fragment from
     * its arguments.
     */
    fun newInstance(type:Int):UserClassFragment{
        val fragment = UserClassFragment()
        fragment.type = type
        fragment.arguments = Bundle().apply { putInt("type", type) }
        return fragment
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    override fun init() {
        // Arguments take priority, and the field is used only when no bundle was set. A bundle
        // without the key yields 0.
        type = arguments?.getInt("type") ?: type
        page = Page()
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL, Utils.dip2px(context!!, 4), 0xf0ffff))
        // Starts with an empty list; rows arrive only through pageForMyOrder.
        orderAdapter = UserAdapter(context, mutableListOf())
        orderAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadMore() }, recycleView)
        orderAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = orderAdapter
        val emptyView = orderAdapter.emptyView.findViewById<TextView>(R.id.tv_empty)
        var emptyTxt = "暂无数据"
        // Types other than 0, 1 and 2 keep the default text set above.
        when(type){
            0 -> emptyTxt = getString(R.string.empty_class_wait)
            1 -> emptyTxt = getString(R.string.empty_class_over)
            2 -> emptyTxt = getString(R.string.empty_class_all)
        }
        emptyView.text = emptyTxt
        swipeRefreshLayout.setOnRefreshListener { refreshData() }
        // Loads the first page at once, so the list fills without a pull gesture.
        refreshData()
    }

    fun refreshData(){
        // Clearing the failure flag here lets a refresh after a failed load-more start from the
        // first page instead of retrying the failed page.
        page.setFirstPage()
        loadMoreFailed = false
        pageForMyOrder(true)
    }

    fun loadMore(){
        // The page is advanced before the request, unless the last load more failed, so the
        // request asks for the next page not yet loaded.
        if (!loadMoreFailed) page.nextPage()
        // Cleared before sending, so only the request now going out can set it again.
        loadMoreFailed = false
        pageForMyOrder(false)
    }

    fun pageForMyOrder(isRefresh: Boolean){
        // The callback runs later, so the captured isRefresh decides between replacing and
        // appending.
        RetrofitService.getInstance().pageForMyClass(type, page.page, page.pageSize).enqueue(object :retrofit2.Callback<OrdertDataResponse>{
            override fun onFailure(call: Call<OrdertDataResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                // A failed refresh leaves the current rows in place. Only a failed load-more
                // records the failure, so the next loadMore asks for the same page again.
                if (!isRefresh) {
                    loadMoreFailed = true
                    orderAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<OrdertDataResponse>?, response: Response<OrdertDataResponse>?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                var result = response?.body()
                // When the body or its data is null, nothing in the adapter changes, so load-more
                // is neither completed nor ended.
                if (result != null && result.data!=null){
                    var resultData = result.data
                    var datas = resultData?.records
                    var multiItemDatas = mutableListOf<MultiItemEntity>()
                    // Non-null data with null records is treated as having no more rows.
                    if (null == datas) {
                        if (isRefresh) orderAdapter.setNewData(multiItemDatas)
                        orderAdapter.loadMoreEnd()
                    } else {
                        if (datas!=null && datas.size > 0) {
                            for (article in datas) {
                                multiItemDatas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_5,article))
                            }
                        }
                        // A refresh replaces all rows and a load-more appends, so data.size is the
                        // total loaded so far.
                        if (isRefresh){
                            orderAdapter.setNewData(multiItemDatas)
                        }else{
                            orderAdapter.addData(multiItemDatas!!)
                        }
                        // Example: with a total of 25 and 10 rows per page, the counts after each
                        // page are 10, 20 and 25. Only the third reaches the total and ends
                        // load-more.
                        if (orderAdapter.data.size >= result.data!!.total){
                            orderAdapter.loadMoreEnd()
                        }else{
                            orderAdapter.loadMoreComplete()
                        }
                    }
                }
            }

        })
    }




}
