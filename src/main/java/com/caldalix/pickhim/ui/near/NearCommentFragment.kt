/*
 * Shows a paged, pull-to-refresh list of nearby evaluation records filtered by a keyword. It also
 * updates single rows when an EventBus MSG_TOP_ZAN event carries a changed record. refreshData and
 * loadMore set the shared page cursor and the loadMoreFailed flag, then call pageForVicinity. That
 * method sends the page, the location and the keyword, and its callback replaces or appends rows.
 * Events are handled only between the register call in init and the unregister call in onDestroy.
 */
package com.caldalix.pickhim.ui.near

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.EvalRecordResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page
import kotlinx.android.synthetic.main.fragment_refresh_recycleview.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NearCommentFragment : BaseFragment() {

    lateinit var commentAdapter: NearListAdapter
    lateinit var page: Page
    var keyword = ""
    /**
     * Set when a load-more request fails, so that the next loadMore retries the same page instead
     * of advancing. Cleared by a refresh and by each load-more attempt.
     */
    private var loadMoreFailed = false

    /**
     * Stores the keyword in both the field and the arguments bundle. init reads the bundle first
     * and falls back to the field.
     */
    fun newInstance(keyword : String) : NearCommentFragment{
        val fragment = NearCommentFragment()
        fragment.keyword = keyword
        fragment.arguments = Bundle().apply { putString("keyword", keyword) }
        return fragment
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    override fun init() {
        keyword = arguments?.getString("keyword") ?: keyword
        EventBusUtil.register(this)
        commentAdapter = NearListAdapter(context,ArrayList<MultiItemEntity>())
        page = Page()
        swipeRefreshLayout.setOnRefreshListener({
            EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_NEAR_TOP_REFRESH))
            refreshData()
        })
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(RecyclerViewDivider(context, 0,Utils.dip2px(context!!,4),0xf0ffff))
        commentAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener{
            loadMore()
        },recycleView)
        commentAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = commentAdapter
        refreshData()
    }

    /**
     * Runs on the main thread because it changes adapter data and notifies the RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when(event.type){
            MessageEvent.MSG_TOP_ZAN->{
                val evalRecord = event.evalRecord
                for(item in commentAdapter.data){
                    // Every row is cast to BaseMultiItemEntity, so the adapter must hold only that
                    // type. Every row whose record id matches is replaced, not only the first one.
                    if(((item) as BaseMultiItemEntity).evalRecord.id == evalRecord.id){
                        val position = commentAdapter.data.indexOf(item)
                        // The row is rebuilt around the event's record with the same view type
                        // used when loading. Only that position is then redrawn.
                        val newItem = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1,evalRecord)
                        commentAdapter.data[position] = newItem
                        commentAdapter.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun refreshData(){
        loadMoreFailed = false
        page.setFirstPage()
        pageForVicinity(true)
    }

    fun loadMore(){
        // Example: page advances to 3 and that request fails, which sets the flag. The next call
        // skips nextPage, clears the flag and asks for page 3 again.
        if(!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        pageForVicinity(false)
    }


    fun pageForVicinity(isRefresh : Boolean) = RetrofitService.instance.pageForVicinity(LocationService.longitude, LocationService.latitude,page.page,page.pageSize,keyword).enqueue(object :
            Callback<EvalRecordResponse> {
        override fun onFailure(call: Call<EvalRecordResponse>?, t: Throwable?) {
            loading_layout.visibility = View.GONE
            swipeRefreshLayout.isRefreshing = false
            // Refresh failures leave the list and the flag untouched. Only load-more failures mark
            // the page for a retry.
            if(!isRefresh){
                loadMoreFailed = true
                commentAdapter.loadMoreFail()
            }
        }

        override fun onResponse(
                call: Call<EvalRecordResponse>?,
                response: Response<EvalRecordResponse>?
        ) {
            loading_layout.visibility = View.GONE
            swipeRefreshLayout.isRefreshing = false
            val result = response?.body()
            if(result != null && result.data != null){
                val datas = ArrayList<MultiItemEntity>()
                val list = result.data?.records
                if(list != null && list.size > 0){
                    for (item in list){
                        // Every record is wrapped with the COMMON_TYPE_ITEM_1 view type, the same
                        // one onMessageEvent uses for replacements.
                        datas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1,item))
                    }
                }
                if(isRefresh){
                    commentAdapter.setNewData(datas)
                }else{
                    commentAdapter.addData(datas)
                }
                // Load-more stays on until the rows held reach the server's total. A refresh that
                // returns no records clears the list, so the empty view set in init appears. A
                // null body or null data leaves the rows unchanged.
                if(commentAdapter.data.size  >= result.data!!.total){
                    commentAdapter.loadMoreEnd()
                }else{
                    commentAdapter.loadMoreComplete()
                }
            }
        }
    })
}
