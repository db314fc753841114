/*
 * Shows a paged, pull-to-refresh list of the user's orders for one status. refreshData resets the
 * shared page object to the first page and replaces the adapter's rows. loadMore advances the page
 * and appends rows. Both go through pageForMyOrder, which sends status, page number and page size
 * to pointPageForMy. The fragment registers with EventBus in init and unregisters in onDestroy,
 * and it reloads from the first page whenever MSG_INTEGRAL_ORDER_REFRESH arrives, for example
 * after an order is completed on the detail screen.
 */
package com.caldalix.pickhim.ui.integral

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.Order
import com.caldalix.pickhim.http.OrdertDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page

import kotlinx.android.synthetic.main.fragment_refresh_recycleview.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegralOrderFragment : BaseFragment() {

    /**
     * Sent as the first argument of pointPageForMy to choose which orders are listed. It is 0
     * unless set by newInstance or by the arguments.
     */
    var status = 0

    lateinit var orderAdapter :IntegralAdapter
    /**
     * Created in init and changed by refreshData and loadMore just before each request. onFailure
     * also changes it to roll back a failed load-more.
     */
    lateinit var page : Page

    /**
     * Works when called on any instance: it builds a new fragment and sets status directly and in
     * its arguments, which a fragment the system recreates reads back in init.
     */
    fun newInstance(status:Int) : IntegralOrderFragment{
        var fragment = IntegralOrderFragment()
        fragment.status = status
        fragment.arguments = Bundle().apply { putInt("status", status) }
        return fragment
    }

    override fun init() {
        // The arguments win when present; getInt gives 0 if the bundle lacks the key, and a null
        // bundle keeps the field value.
        status = arguments?.getInt("status") ?: status
        page = Page()

        // Registration must happen before events can reach onMessageEvent. It is paired with the
        // unregister call in onDestroy.
        EventBusUtil.register(this)

        view.recycleView.layoutManager = LinearLayoutManager(context)
        view.recycleView.addItemDecoration(RecyclerViewDivider(
                context,LinearLayoutManager.HORIZONTAL,
                Utils.dip2px(context!!,4),0x00f0ffff))
        orderAdapter =IntegralAdapter(context, ArrayList<MultiItemEntity>())
        // Bound to recycleView, so it fires when the list scrolls to its end while load-more is
        // enabled.
        orderAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMore()
            }
        }, view.recycleView)
        // Shown whenever the adapter holds no rows, e.g. after a refresh that returns no records.
        orderAdapter.setEmptyView(R.layout.include_empty_view)


        view.recycleView.adapter = orderAdapter

        view.swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }

        refreshData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Any other event type is ignored.
        if(event.type == MessageEvent.MSG_INTEGRAL_ORDER_REFRESH){
            refreshData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun refreshData() {
        // The page is reset before the request, so the request asks for the first page.
        page.setFirstPage()
        pageForMyOrder(true)
    }

    fun loadMore() {
        // nextPage runs before the request; onFailure decrements page.page to undo it.
        page.nextPage()
        pageForMyOrder(false)

    }

    /**
     * isRefresh chooses between replacing and appending the rows, and whether a failure rolls the
     * page back.
     */
    fun pageForMyOrder(isRefresh: Boolean) {

        RetrofitService.getInstance().pointPageForMy(status,page.page,page.pageSize).enqueue(object: Callback<OrdertDataResponse?>{
            override fun onFailure(call: Call<OrdertDataResponse?>?, t: Throwable?) {
                // Failure clears the spinners and leaves the adapter's data as it was; a failed
                // load-more asks for the same page again when its footer is tapped.
                view.loading_layout.visibility = View.GONE
                view.swipeRefreshLayout.isRefreshing = false
                if (!isRefresh) {
                    page.page--
                    orderAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<OrdertDataResponse?>?, response: Response<OrdertDataResponse?>?) {
                view.loading_layout.visibility = View.GONE
                view.swipeRefreshLayout.isRefreshing = false
                var datas = ArrayList<MultiItemEntity>()
                var orders : ArrayList<Order>?=null
                val response = response?.body()

                // With null data, datas stays empty: a refresh clears the list and a load-more
                // appends nothing.
                if(response?.data !=null){
                    orders = response.data?.records
                    // Null records are treated as an empty page.
                    if (orders == null) orders = ArrayList()

                    orders?.let {
                        if(it.size > 0){
                            it.forEach {
                                // Each order is wrapped with item type COMMON_TYPE_ITEM_8 so the
                                // multi-type IntegralAdapter can pick its layout.
                                datas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_8,it))
                            }
                        }
                    }
                }

                if(isRefresh){
                    orderAdapter.setNewData(datas)
                }else{
                    orderAdapter.addData(datas)
                }
                // loadMoreEnd stops further page requests, and loadMoreComplete lets the next
                // scroll to the end request another. It is set once the rows are in, as setNewData
                // starts load-more over.
                if(response?.data !=null){
                    // With total 25 and pageSize 10, the third page brings the adapter to 25 rows,
                    // and 25 >= 25 ends load-more. When data is null, neither call is made.
                    if (orderAdapter.getData().size >= response.data!!.total) {
                        orderAdapter.loadMoreEnd()
                    } else {
                        orderAdapter.loadMoreComplete()
                    }
                }


            }
        })

    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

}
