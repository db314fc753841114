/*
 * Shows a store's user reviews as a paged list with pull-to-refresh and load-more. The ID comes
 * from the "storeId" intent extra and defaults to 0. refreshData and loadMore both move the shared
 * page object and then call getEvalRecordForStor, which appends or replaces adapter rows and sets
 * the load-more state. An EventBus subscription, registered in init and unregistered in onDestroy,
 * swaps in an updated record when a MSG_TOP_ZAN event arrives.
 */
package com.caldalix.pickhim.ui.center

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.EvalRecordResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.near.NearListAdapter
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page

import kotlinx.android.synthetic.main.activity_user_comment_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoreCommentListActivity : BaseActivity() {
    var storeId: Int = 0
    lateinit var commentAdapter: NearListAdapter
    lateinit var page: Page

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_comment_list
    }

    override fun init() {
        EventBusUtil.register(this)
        ivBack.setOnClickListener { finish() }
        tvCenterTitle.text = "用户评价"
        page = Page()

        storeId = intent.getIntExtra("storeId", 0)

        swipeRefreshLayout.setOnRefreshListener({ refreshData() })
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(RecyclerViewDivider(
                context, LinearLayoutManager.HORIZONTAL, Utils.dip2px(context!!, 4), 0xf0ffff))
        commentAdapter = NearListAdapter(context, arrayListOf())

        // Passing recycleView ties the adapter's load-more trigger to scrolling this list, so
        // loadMore runs when the user reaches the bottom.
        commentAdapter.setOnLoadMoreListener({ loadMore() }, recycleView)
        commentAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = commentAdapter

        // The first request goes out before the empty-view text is set; the empty view already
        // exists because setEmptyView ran above.
        refreshData()

        (commentAdapter.emptyView.findViewById<TextView>(R.id.tv_empty)).setText(getString(R.string.empty_comment_list))
    }


    /**
     * Delivered on the main thread, so the adapter can be changed directly inside the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        when (messageEvent.type) {
            MessageEvent.MSG_TOP_ZAN -> {
                val evalRecord = messageEvent.evalRecord
                val data = commentAdapter.data
                for (baseMultiItemEntity in data) {
                    // The cast holds because every row this screen adds is a BaseMultiItemEntity.
                    // Matching is by record id, not by object identity.
                    if ((baseMultiItemEntity as BaseMultiItemEntity).evalRecord.id == evalRecord.id) {
                        val index = data.indexOf(baseMultiItemEntity)
                        // The row is rebuilt around the event's record with the same view type as
                        // loaded rows, and only that position is redrawn.
                        val itemEntity = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, evalRecord)
                        commentAdapter.data[index] = itemEntity
                        commentAdapter.notifyItemChanged(index)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun refreshData() {
        // A refresh resets paging before the request, so its result replaces the list instead of
        // being added to it.
        page.setFirstPage()
        getEvalRecordForStor(true)
    }

    fun loadMore() {
        // The page advances before the request is sent; onFailure undoes this with page.page-- for
        // load-more calls.
        page.nextPage()
        getEvalRecordForStor(false)
    }

    //获取评价列表
    fun getEvalRecordForStor(isRefresh: Boolean) {

        RetrofitService.getInstance().getEvalRecordForStore(storeId, page.getPage(), page.getPageSize()).enqueue(object : Callback<EvalRecordResponse> {
            override fun onFailure(call: Call<EvalRecordResponse>?, t: Throwable?) {
                // Both callbacks hide the spinner and stop the refresh indicator first, so a
                // failure or an early return never leaves them showing.
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                if (!isRefresh) {
                    page.page--
                    commentAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<EvalRecordResponse>?, response: Response<EvalRecordResponse>?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                // If the body or its data is null, the method returns without changing the list or
                // the load-more state.
                val evalRecordResponse = response?.body() ?: return
                val data = evalRecordResponse.data ?: return
                val mData = ArrayList<MultiItemEntity>()
                val records = data.records.orEmpty()
                tvTotalNum.text = "全部（${data.total}）"

                // An empty page returns here, after the total is shown; a refresh clears the list,
                // and loading ends.
                if (records.isEmpty()) {
                    if (isRefresh) commentAdapter.setNewData(mData)
                    commentAdapter.loadMoreEnd()
                    return
                }

                for (record in records) {
                    mData.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, record))
                }


                if (isRefresh) {
                    commentAdapter.setNewData(mData)
                } else {
                    commentAdapter.addData(mData)
                }



                // Loading stops once the adapter holds as many rows as the server's total. For
                // example, with a total of 25 and pages of 10, 10 and 5, the size reaches 25 and
                // loadMoreEnd is called.
                if (commentAdapter.data.size >= data.total) {
                    commentAdapter.loadMoreEnd()
                } else {
                    commentAdapter.loadMoreComplete()
                }
            }
        })
    }

}
