/*
 * Shows one user's trends as a paged, two-column staggered grid and keeps it in step with app
 * events. init restores type and userId, registers with the event bus, and wires up
 * pull-to-refresh and load-more before the first refreshData. refreshData resets page and replaces
 * the rows, while loadMore advances page and appends to them; both go through pageNearTrendForApp.
 * That method's callback wraps each record as a list entity and uses the server's total to decide
 * whether more pages remain. The registration made in init is undone in onDestroy.
 */
package com.caldalix.pickhim.ui.user

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.CustomerWork
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.CustomerWorkDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.near.NearListAdapter
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.xianmiji.http.getUserId
import com.jalletro.bean.Page
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 用户的动态列表
 */
class UserTrendsFragment:BaseFragment() {

    var type = 0
    var userId = 0
    lateinit var trendsAdapter: NearListAdapter
    lateinit var page: Page


    /**
     * Builds a new fragment rather than configuring this one. It sets the fields and also stores
     * both values in the arguments bundle, which init reads back so the values survive the
     * fragment being recreated.
     */
    fun newInstance(type: Int,userId: Int): UserTrendsFragment {
        val fragment = UserTrendsFragment()
        fragment.type = type
        fragment.userId = userId
        fragment.arguments = Bundle().apply { putInt("type", type); putInt("userId", userId) }
        return fragment
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    override fun init() {
        // When arguments exist, their values win, giving 0 for a missing key; the fields are used
        // only when arguments is null.
        type = arguments?.getInt("type") ?: type
        userId = arguments?.getInt("userId") ?: userId
        // page must exist before refreshData or loadMore runs, so it is created before the
        // listeners and the first load.
        page = Page()
        EventBusUtil.register(this)

        view!!.findViewById<RecyclerView>(R.id.recycleView).layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            //刷新数据
            refreshData()
        }


        trendsAdapter = NearListAdapter(context,ArrayList())
        // Passing the RecyclerView binds the load-more footer to it, so scrolling to the end calls
        // loadMore while load-more is enabled.
        trendsAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMore()
            }
        }, view!!.findViewById<RecyclerView>(R.id.recycleView))
        trendsAdapter.setEmptyView(R.layout.include_empty_view)

        view!!.findViewById<RecyclerView>(R.id.recycleView).adapter = trendsAdapter

        //加载并刷新数据
        refreshData()

        // Must run after setEmptyView, which this lookup depends on. The tip text for the
        // logged-in user's own list, where userId equals getUserId, differs from the text shown
        // for another user's list.
        trendsAdapter.getEmptyView().findViewById<TextView>(R.id.tips_text_view).text = if (userId == getUserId()) getString(R.string.empty_user_trend) else getString(R.string.empty_ta_trend)
    }


    //刷新动态或切换编辑状态
    @Subscribe (threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {

        when(event.type){

            MessageEvent.MSG_TRENDS_PUBLISH_SUC ->{
                refreshData()
            }

            MessageEvent.MSG_USER_EV_CUS_EDIT ->{
                // The edit state goes to the adapter, and every row is then rebound so the visible
                // items reflect it.
                trendsAdapter.setEdit(event.isEdit)
                trendsAdapter.notifyDataSetChanged()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun refreshData() {
        // Resetting to the first page together with isRefresh true makes the response replace the
        // list instead of extending it.
        page.setFirstPage()
        pageNearTrendForApp(true)
    }

    fun loadMore() {
        // The page advances before the request is sent; a failed request steps page.page back by
        // one.
        page.nextPage()
        pageNearTrendForApp(false)
    }



    /**
     * 分页获取用户的动态
     */
    fun pageNearTrendForApp(isRefresh:Boolean) {
        RetrofitService.getInstance().pageForMineTrend(type,userId,page.page,page.pageSize)
                .enqueue(object : Callback<CustomerWorkDataResponse> {
                    // On failure the loading and refresh indicators are hidden and the list is left
                    // as it was; a failed load-more asks for the same page again when its footer
                    // is tapped.
                    override fun onFailure(call: Call<CustomerWorkDataResponse>?, t: Throwable?) {
                        //隐藏刷新
                        view!!.findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                        if (!isRefresh) {
                            page.page--
                            trendsAdapter.loadMoreFail()
                        }
                    }

                    override fun onResponse(call: Call<CustomerWorkDataResponse>?,
                                            responseBody: Response<CustomerWorkDataResponse>?) {

                        //隐藏刷新
                        view!!.findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

                        val response = responseBody?.body()

                        // dataTrends stays null when the body, its data or its records are
                        // missing. The later check tests it first, so response!! is reached only
                        // when the body and its data are present.
                        var dataTrends: List<CustomerWork>? = null

                        val dataRootBean = ArrayList<MultiItemEntity>()
                        if (response != null
                                && response.data != null) {
                            dataTrends = (response.data)!!.records
                            if (dataTrends != null) {
                                if (dataTrends!!.size > 0) {
                                    for (customerWork in dataTrends) {
                                        dataRootBean.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, customerWork))
                                    }

                                }

                            }
                        }

                        // Rows are added before the load-more state is set, as setNewData starts
                        // load-more over.
                        if (isRefresh) {
                            trendsAdapter!!.setNewData(dataRootBean)
                        } else {
                            trendsAdapter!!.addData(dataRootBean)
                        }
                        // Load-more stops once the adapter holds at least the server's total, or
                        // when records are missing. Otherwise it stays enabled for the next page.
                        if (dataTrends != null && trendsAdapter.data.size < response!!.data!!.total) {
                            // For example, with a total of 25 and 20 rows held, load-more stays
                            // open. Once the next page brings the count to 25, loadMoreEnd runs
                            // instead.
                            trendsAdapter!!.loadMoreComplete()
                        } else {
                            //没有更多数据
                            trendsAdapter!!.loadMoreEnd()
                        }
                    }
                })
    }

}
