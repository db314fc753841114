/*
 * Shows a paged list of notices fetched by RetrofitService.noticePageForUser, filtered by the
 * search text held in name. refreshData resets page to the first page and replaces the adapter's
 * data, and loadMore moves to the next page and appends to it. Both go through noticePageForUser,
 * whose callback hides the loading and refresh indicators and sets the adapter's load-more state
 * from the response total. Refreshes start from onResume, from becoming visible and from
 * swipe-to-refresh, and tapping a row opens that notice by its id and readId.
 */
package com.caldalix.pickhim.ui.msg

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.Notice
import com.caldalix.pickhim.http.NoticeDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.jalletro.bean.Page
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SystemMsgListFragment : BaseFragment() {
    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    lateinit var page: Page
    lateinit var noticeAdapter: ChatListAdapter
    var name = ""
    /**
     * This is called on a throwaway instance and returns a different fragment. It keeps name both
     * in the field and in arguments, so the value survives when the system recreates the fragment.
     */
    fun newInstance(name: String): SystemMsgListFragment {
        val systemMsgListFragment = SystemMsgListFragment()
        systemMsgListFragment.name = name
        systemMsgListFragment.arguments = Bundle().apply { putString("name", name) }
        return systemMsgListFragment
    }
    override fun init() {
        // The value in arguments wins, and the field is used only when no "name" was stored.
        name = arguments?.getString("name") ?: name
        page = Page()
        noticeAdapter = ChatListAdapter(context, ArrayList<MultiItemEntity>())
        this.requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(this.context)
        this.requireView().findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
        this.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { refreshData() }
        noticeAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadMore() }, this.requireView().findViewById<RecyclerView>(R.id.recycleView));
        noticeAdapter.setEmptyView(R.layout.include_empty_view)
        noticeAdapter.setOnItemClickListener { adapter, view, position ->
        val entity = noticeAdapter.data[position] as BaseMultiItemEntity
            entity.notice?.let {
                OpenHandler.openArticleText(context!!, "系统消息", it.id, it.readId)
            }
        }
        this.requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = noticeAdapter
    }

    fun refreshData() {
        page.setFirstPage()
        noticePageForUser(true)
    }

    fun loadMore() {
        page.nextPage()
        noticePageForUser(false)
    }

    /**
     * onResume refreshes as well, so a fragment that is resumed and then shown can send two
     * first-page requests.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {// 可见时执行加载
            refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    // 查询消息
    fun noticePageForUser(isRefresh: Boolean) {
        RetrofitService.getInstance().noticePageForUser(page.page,page.pageSize,name).enqueue(object : Callback<NoticeDataResponse> {
            // Failure and success both hide the loading layout and stop the refresh spinner, so
            // neither is left showing. A failed load-more asks for the same page again when its
            // footer is tapped.
            override fun onFailure(call: Call<NoticeDataResponse>?, t: Throwable?) {
                requireView().findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                if (!isRefresh) {
                    page.page--
                    noticeAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<NoticeDataResponse>?, response: Response<NoticeDataResponse>?) {
                requireView().findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                var dynamics: ArrayList<Notice>? = null
                // If the body, its data or its records are null, the list and the load-more state
                // stay as they were.
                if (response?.body() != null && response?.body()?.data != null) {
                    dynamics = response?.body()?.data?.records
                    if (dynamics == null) return
                    val dynamicItems = ArrayList<MultiItemEntity>()
                    if (dynamics != null && dynamics.size > 0) {
                        for (dynamic in dynamics) {
                            dynamicItems.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, dynamic))
                        }
                    }
                    // A refresh drops the old rows, and a load-more keeps them and adds the new
                    // page after them.
                    if (isRefresh) {
                        noticeAdapter.setNewData(dynamicItems)
                    } else {
                        noticeAdapter.addData(dynamicItems)
                    }
                    // With a total of 25 and pages of 10, the third page brings the adapter to 25,
                    // so loading stops. After two pages the count is 20, so more can load.
                    if (noticeAdapter.data.size >= response?.body()?.data!!.total) {
                        noticeAdapter.loadMoreEnd()
                    } else {
                        noticeAdapter.loadMoreComplete()
                    }
                }
            }
        })
    }
}
