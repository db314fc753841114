/*
 * Shows a paged list of course groups. It reloads from the first page on start, on pull-to-refresh
 * and when an add-course-group event is posted, and it appends the next page when the list scrolls
 * to its end. refreshData and loadMore both set the shared page and failure flag, then call
 * getBusinessProductGroup. Its callback replaces or appends rows and tells the adapter whether
 * more pages remain. The event bus registration made in init is undone in onDestroy.
 */
package com.caldalix.pickhim.ui.business

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.ProductListBusinessResponse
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

/**
 * className : CourseSectionActivity
 * description :课程组列表
 */
class CourseSectionActivity : BaseActivity() {
    override fun getViewLayoutId(): Int {
        return R.layout.activity_refresh_recycleview
    }

    /**
     * Holds the page the next request sends, so it must be set before each call to
     * getBusinessProductGroup.
     */
    lateinit var page: Page
    lateinit var sectionAdapter: BusinessAdapter
    /**
     * Set only when a load-more request fails. For example, if page 2 fails, the next loadMore
     * skips nextPage and asks for page 2 again instead of jumping to page 3.
     */
    private var loadMoreFailed = false


    override fun init() {
        page = Page()
        tvCenterTitle.text = "课程组管理"
        ivSearch.visibility = View.VISIBLE
        // Must run before any event can reach onMessageEvent; it is paired with the unregister in
        // onDestroy.
        EventBusUtil.register(this)

        ivSearch.setImageResource(R.drawable.iv_course_add)

        ivBack.setOnClickListener {

            finish()
        }

        ivSearch.setOnClickListener {
            BusiOpenHandler.startCourseSectionAddActivity(context, 0)
        }

        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        swipeRefreshLayout.setOnRefreshListener { refreshData() }

        // 适配器初始化
        sectionAdapter = BusinessAdapter(context, ArrayList())
        // The adapter calls this when the user scrolls to the end of the list. The callback then
        // ends it with loadMoreComplete, loadMoreEnd or loadMoreFail.
        sectionAdapter.setOnLoadMoreListener({
            loadMore()
        }, recycleView)
        sectionAdapter.setEmptyView(R.layout.include_empty_view)
        val emptyView: TextView = sectionAdapter.emptyView.findViewById(R.id.tv_empty)
        emptyView.text = getString(R.string.empty_busi_course_section)

        recycleView.adapter = sectionAdapter

        refreshData()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only this event type triggers a reload; every other type is ignored.
        if (event.type == MessageEvent.MSG_ADD_BUS_COURSE_SECTION) {
            refreshData()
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
        // Resets to the first page and clears any earlier load-more failure, so the next loadMore
        // advances normally.
        page.setFirstPage()
        loadMoreFailed = false
        getBusinessProductGroup(true)
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        // The page is advanced before the request, unless the last load-more failed, so the call
        // asks for the page that has not been loaded yet.
        if (!loadMoreFailed) page.nextPage()
        // Cleared before the request; onFailure sets it again if this attempt also fails.
        loadMoreFailed = false
        getBusinessProductGroup(false)
    }

    /**
     * 获取业务课程组
     * @param isRefresh 是否是刷新
     */
    fun getBusinessProductGroup(isRefresh: Boolean) {

        RetrofitService.getInstance()
                .getPageBusinessProduct(page.page, page.pageSize)
                .enqueue(object : Callback<ProductListBusinessResponse> {
                    override fun onFailure(call: Call<ProductListBusinessResponse>?, t: Throwable?) {
                        loading_layout.visibility = View.GONE
                        swipeRefreshLayout.isRefreshing = false
                        // A failed refresh only stops the spinners and keeps the old rows. A
                        // failed load-more marks the adapter as failed and keeps the page for a
                        // retry.
                        if (!isRefresh) {
                            loadMoreFailed = true
                            sectionAdapter.loadMoreFail()
                        }
                    }

                    override fun onResponse(call: Call<ProductListBusinessResponse>?, response: Response<ProductListBusinessResponse>?) {
                        loading_layout.visibility = View.GONE
                        swipeRefreshLayout.isRefreshing = false
                        // A null response, body or record list leaves datas empty, so a refresh
                        // then clears the list.
                        val productListResponse: ProductListBusinessResponse? = response?.body()
                        val datas: ArrayList<MultiItemEntity> = ArrayList()
                        productListResponse?.apply {
                            if (data != null && data?.pageList != null) {
                                data?.pageList?.records?.apply {
                                    if (this.size > 0) {
                                        for (i in this.indices) {
                                            datas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, this[i]))
                                        }
                                    }
                                }
                            }

                        }

                        // A refresh replaces all rows; a load-more appends after the rows already
                        // shown.
                        if (isRefresh) {
                            sectionAdapter.setNewData(datas)
                        } else {
                            sectionAdapter.addData(datas)
                        }
                        // Read once the rows are in, as setNewData starts load-more over.
                        productListResponse?.data?.pageList?.let {
                            // Compares the rows held against the server's total. For example, with
                            // 25 in total and 10 per page, the third page brings the count to 25
                            // and load-more ends. If pageList is null, the adapter gets neither
                            // call.
                            if (sectionAdapter.data.size >= it.total) {
                                // 全部加载完成
                                sectionAdapter.loadMoreEnd()
                            } else { // 成功获取更多数据
                                sectionAdapter.loadMoreComplete()
                            }
                        }
                    }
                })
    }

}
