/*
 * Shows a paged, pull-to-refresh list of users for one tab, fans when type is 0 and followed users
 * otherwise, fetched through RetrofitService. init sets up the list, registers with EventBus and
 * loads the first page. Refresh, load-more and the three handled events all go through
 * getFansORFollowForApp, which shares the Page object and the name and sortType filters. Each
 * response with a body posts the current list size back over EventBus. The registration made in
 * init is undone in onDestroy.
 */
package com.caldalix.pickhim.ui.user

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.CustomerDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.jalletro.bean.Page
import kotlinx.android.synthetic.main.fragment_order_refresh_recycleview.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserAttentionFansFragment : BaseFragment() {

    lateinit var adapter: UserAdapter

    lateinit var page: Page

    var type: Int = 0   //0是粉丝，>0是关注

    var sortType: Int = 1

    var name: String = ""

    /**
     * Called on an existing instance. It sets both fields and a Bundle, so init can read the
     * values back from arguments after the fragment is recreated.
     */
    fun newInstance(type: Int, sortType: Int): UserAttentionFansFragment {
        val fragment = UserAttentionFansFragment()
        fragment.type = type
        fragment.sortType = sortType
        fragment.arguments = Bundle().apply { putInt("type", type); putInt("sortType", sortType) }
        return fragment
    }

    override fun init() {
        // The field value is only used as a fallback when arguments is null.
        type = arguments?.getInt("type") ?: type
        sortType = arguments?.getInt("sortType") ?: sortType
        page = Page()
        // Registering here lets onMessageEvent receive events; onDestroy unregisters to match.
        EventBusUtil.register(this)
        view.recycleView.layoutManager = LinearLayoutManager(context)
        view.recycleView.addItemDecoration(RecyclerViewDivider(context, 0, 1, 0xF0F0F0))
        adapter = UserAdapter(context, arrayListOf())
        adapter.setOnLoadMoreListener({
            loadMore()
        }, view.recycleView)
        adapter.setEmptyView(R.layout.include_empty_view)
        view.recycleView.adapter = adapter
        view.swipeRefreshLayout.setOnRefreshListener { refreshData() }
        view.tvOrder.visibility = View.GONE
        refreshData()
        // This runs after refreshData has only queued the request, so the empty view text is set
        // before any result arrives.
        adapter.emptyView.findViewById<TextView>(R.id.tv_empty).text = if (type == 0) getString(R.string.empty_fans) else getString(R.string.empty_attention)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    fun onMessageEvent(event: MessageEvent) {
        // Every handled event starts again from the first page. A search event keeps event.title
        // as the name filter, and an order event keeps event.position as sortType.
        if (event.type == MessageEvent.MSG_CANCLE_FOLLOW) {
            refreshData()
        }else if(event.type == MessageEvent.MSG_ATTENTION_SEARCH_FRESH){
            name = event.title
            refreshData()
        }else if(event.type == MessageEvent.MSG_ATTENTION_ORDER_FRESH){
            sortType = event.position
            refreshData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    //刷新数据
    fun refreshData() {
        // A refresh passes isRefresh true, so the response replaces the list instead of adding to
        // it.
        page.setFirstPage()
        getFansORFollowForApp(true)
    }

    //加载更多
    fun loadMore() {
        // The page advances before the request; both failure paths decrement page.page so the next
        // try asks for the same page.
        page.nextPage()
        getFansORFollowForApp(false)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_order_refresh_recycleview
    }

    fun getFansORFollowForApp(isRefresh: Boolean) {
        // A type of 2 is sent as 1; other values go unchanged. The original type is still used for
        // item entities and the posted event, so type 2 produces entities and events with 2.
        RetrofitService.getInstance().getFansORFollowForApp(if (type == 2) 1 else type, page.page, page.pageSize, name,sortType)
                .enqueue(object : Callback<CustomerDataResponse> {
                    override fun onFailure(call: Call<CustomerDataResponse>?, t: Throwable?) {
                        // A failed refresh keeps the current list and page, and only the spinners
                        // are hidden.
                        view.loading_layout.visibility = View.GONE
                        view.swipeRefreshLayout.isRefreshing = false
                        if (!isRefresh) {
                            page.page--
                            adapter.loadMoreFail()
                        }
                    }

                    override fun onResponse(call: Call<CustomerDataResponse>?, response: Response<CustomerDataResponse>?) {
                        view.loading_layout.visibility = View.GONE
                        view.swipeRefreshLayout.isRefreshing = false
                        val customerList: ArrayList<MultiItemEntity> = arrayListOf()
                        // With no body, only the spinners are hidden and the list stays as it
                        // was; a load-more without data is marked as failed.
                        if (!isRefresh && response?.body()?.data == null) {
                            page.page--
                            adapter.loadMoreFail()
                        }
                        response?.body()?.apply {
                            data?.apply {
                                // A null records list counts as empty. Each record is wrapped as
                                // COMMON_TYPE_ITEM_4 along with the fragment's type.
                                val customers = records.orEmpty()
                                if (customers.size > 0) {
                                    customers.forEach {
                                        customerList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, it, type))
                                    }
                                }
                            }
                            // A body with null data still reaches this line, so a refresh clears
                            // the list.
                            if (isRefresh) adapter.setNewData(customerList) else adapter.addData(customerList)
                            // This compares against the list size with this page added, after
                            // setNewData, which starts load-more over. Example: 20 held, total 25,
                            // page 3 arrives: 25 >= 25, so loading ends.
                            data?.let { if (adapter.data.size >= it.total) adapter.loadMoreEnd() else adapter.loadMoreComplete() }
                            // Posted after every response that has a body, with the total number
                            // of items now held, not the size of this page.
                            EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_FANS_NUM_REFRESH, type, adapter.data.size))
                        }
                    }
                })
    }
}
