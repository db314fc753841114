/*
 * Paged list of product groups. Each group becomes an expandable Level0Item whose children are its
 * products, wrapped as COMMON_TYPE_ITEM_6 entities. refreshData and loadMore share the page object
 * and the loadMoreFailed flag, and both end in getProductGroupListForApp, which either replaces or
 * appends rows. The search icon is turned into an add button that opens the add screen. A
 * MSG_ADD_BUS_COURSE_PRODUCT event received over EventBus reloads the list from the first page.
 */
package com.caldalix.pickhim.ui.business

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Level0Item
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.Product
import com.caldalix.pickhim.http.ProductListResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.EventBusUtil
import com.jalletro.bean.Page

import kotlinx.android.synthetic.main.activity_refresh_recycleview.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CourseProductActivity : BaseActivity() {

    lateinit var busiAdapter: BusinessAdapter
    /**
     * Holds the page number and page size read by every request; refreshData resets it and
     * loadMore advances it.
     */
    lateinit var page: Page
    /**
     * Set only when a load-more request fails, so the next loadMore asks for the same page again.
     * For example, if page 3 fails, the retry requests page 3 again, not page 4.
     */
    private var loadMoreFailed = false

    override fun getViewLayoutId() = R.layout.activity_refresh_recycleview

    override fun init() {
        page = Page()
        tvCenterTitle.text = "课程管理"
        ivSearch.visibility = View.VISIBLE
        // Registered here and unregistered in onDestroy, so events stop reaching this activity
        // once it is destroyed.
        EventBusUtil.register(this);
        ivSearch.setImageResource(R.drawable.iv_course_add)
        recycleView.layoutManager = LinearLayoutManager(getContext())
        swipeRefreshLayout.setOnRefreshListener { refreshData() }
        busiAdapter = BusinessAdapter(getContext(), ArrayList())
        // Passing recycleView lets the adapter call onLoadMoreRequested when the user scrolls to
        // the end of the list.
        busiAdapter.setOnLoadMoreListener(object:BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                loadMore()
            }
        },recycleView)
        busiAdapter.setEmptyView(R.layout.include_empty_view)
        // Works only because the empty view was set on the line above and its layout contains
        // tv_empty.
        busiAdapter.emptyView.findViewById<TextView>(R.id.tv_empty).text = getString(R.string.empty_busi_course)
        recycleView.adapter = busiAdapter
        ivBack.setOnClickListener { finish() }
        ivSearch.setOnClickListener {
            BusiOpenHandler.startCourseProductAddActivity(getContext(),0)
        }
        refreshData()

    }

    /**
     * Delivered on the main thread because a refresh ends up updating views. Event types other
     * than MSG_ADD_BUS_COURSE_PRODUCT are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.MSG_ADD_BUS_COURSE_PRODUCT)
            refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }


    fun refreshData(){
        // Clearing the flag as well keeps an earlier load-more failure from holding the page back
        // after a refresh.
        page.setFirstPage()
        loadMoreFailed = false
        getProductGroupListForApp(true)
    }

    fun loadMore(){
        // The page is advanced before the request, so the request fetches the next page rather
        // than the current one. After a failed load-more the same page is requested again.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        getProductGroupListForApp(false)
    }



    fun getProductGroupListForApp(isRefresh: Boolean){
        RetrofitService.instance.getPageProductGroupListForBStore(page.page,page.pageSize).enqueue(object :
                Callback<ProductListResponse> {
            // A failed refresh leaves the current rows in place. A failed load-more marks the flag
            // and shows the adapter's retry footer.
            override fun onFailure(call: Call<ProductListResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                if (!isRefresh) {
                    loadMoreFailed = true
                    busiAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ProductListResponse>?, response: Response<ProductListResponse>?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                // Starts empty, so a null body clears the list on refresh and adds nothing on
                // load-more.
                val list = ArrayList<MultiItemEntity>()
                val result = response?.body()
                if(result != null && result!!.data != null){
                    var multiItemList : ArrayList<Level0Item> = ArrayList()
                    var productList = result.data?.records
                    if (productList != null && productList!!.size > 0) {
                        for (product in productList!!) {
                            val item = Level0Item("父类1", product)
                            val courList = product.products
                            if (courList != null && courList!!.size > 0) {
                                var cour : Product
                                // Every product in the group becomes a child of that group's row,
                                // in server order. Groups with no products still get a row, just
                                // with no children.
                                for (j in 0 until courList!!.size) {
                                    cour = courList!!.get(j)
                                    item.addSubItem(
                                            BaseMultiItemEntity(
                                                    BaseMultiItemEntity.COMMON_TYPE_ITEM_6,
                                                    cour
                                            )
                                    )
                                }
                            }
                            multiItemList.add(item)
                        }
                        list.addAll(multiItemList)
                    }
                }
                // A refresh replaces every row; a load-more appends the new groups after the
                // existing ones.
                if (isRefresh) {
                    busiAdapter.setNewData(list)
                }  else {
                    busiAdapter.addData(list)
                }
                // Compares the rows in the adapter, taken once this response's groups are in (as
                // setNewData starts load-more over), with the server's total. loadMoreEnd stops
                // further onLoadMoreRequested calls, and loadMoreComplete allows the next one.
                if (result?.data != null) {
                    // For example, with a server total of 25, an adapter holding 20 rows calls
                    // loadMoreComplete, while one holding 25 or more calls loadMoreEnd.
                    if (busiAdapter.data.size >= result.data!!.total) {
                        busiAdapter.loadMoreEnd()
                    } else {
                        busiAdapter.loadMoreComplete()
                    }
                }
            }

        })
    }
}
