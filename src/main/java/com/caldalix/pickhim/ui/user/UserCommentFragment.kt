/*
 * Lists evaluation records for one user in a pull-to-refresh RecyclerView with paged load-more.
 * type and userId come from the bundle written by newInstance, or keep their field values when
 * there is no bundle. page holds the paging position: refreshData resets it and loadMore advances
 * it, and both then call getMineOrOtherList, which replaces or appends rows. The fragment
 * registers on the event bus in init and unregisters in onDestroy, and in between it receives
 * edit-mode toggles and updated records.
 */
package com.caldalix.pickhim.ui.user

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.EvalRecord
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.EvalRecordResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.near.NearListAdapter
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.caldalix.xianmiji.http.getUserId
import com.jalletro.bean.Page
import kotlinx.android.synthetic.main.fragment_refresh_recycleview.view.*
import kotlinx.android.synthetic.main.include_empty_view.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserCommentFragment : BaseFragment() {
    var userId: Int = 0
    var type: Int = 0
    lateinit var page: Page
    lateinit var commentAdapter: NearListAdapter

    /**
     * Called on an existing instance but returns a new one. It writes both the fields and the
     * arguments bundle, and init reads the bundle first, so the values also survive when the
     * fragment is recreated from its arguments.
     */
    fun newInstance(type: Int, userId: Int): UserCommentFragment {
        val res = UserCommentFragment()
        res.type = type
        res.userId = userId
        res.arguments = Bundle().apply { putInt("type", type); putInt("userId", userId) }
        return res
    }

    override fun init() {
        // When a bundle exists, getInt returns 0 for a missing key. The field value is kept only
        // when arguments is null.
        type = arguments?.getInt("type") ?: type
        userId = arguments?.getInt("userId") ?: userId
        page = Page()
        EventBusUtil.register(this)
        view!!.swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        view!!.recycleView.layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration2 = RecyclerViewDivider(
            context,
            DividerItemDecoration.HORIZONTAL,
            Utils.dip2px(context!!, 4), 0xF0FFFF
        )
        view!!.recycleView.addItemDecoration(dividerItemDecoration2)

        commentAdapter = NearListAdapter(context, mutableListOf())
        // The adapter calls loadMore when the user scrolls to the end of recycleView, until
        // loadMoreEnd is signalled.
        commentAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadMore()
        }, view!!.recycleView)

            commentAdapter.setEmptyView(R.layout.include_empty_view)

        view!!.recycleView.adapter = commentAdapter

        // The request is asynchronous, so the empty-view text below is set before any response can
        // arrive.
        refreshData()
        // Compares the viewed userId with getUserId() to pick between the own-comments and
        // other-user empty messages.
        commentAdapter.emptyView.tv_empty.text = if (userId == getUserId()) {
                    getString(R.string.empty_user_comment)
                } else {
                    getString(R.string.empty_ta_comment)
                }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            // Every row reads the edit flag, so the whole list is redrawn.
            MessageEvent.MSG_USER_EV_CUS_EDIT -> {
                commentAdapter.setEdit(event.isEdit)
                commentAdapter.notifyDataSetChanged()
            }
            // Each row is cast to BaseMultiItemEntity, which holds because getMineOrOtherList adds
            // only that type. A row whose record id matches is replaced by a new entity wrapping
            // the received record, and only that row is redrawn. The index comes from indexOf, so
            // it is the first row equal to the current one.
            MessageEvent.MSG_TOP_ZAN-> {
                val item = event.evalRecord
                commentAdapter.data.forEach {
                    val mItem = it as BaseMultiItemEntity
                    if (mItem.evalRecord.id == item.id) {
                        val index = commentAdapter.data.indexOf(it)
                        val  m = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, item)
                        commentAdapter.data[index] = m
                        commentAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun refreshData() {
        // Resets paging, so a refresh always fetches the first page and the result replaces the
        // list.
        page.setFirstPage()
        getMineOrOtherList(true)
    }

    fun loadMore() {
        // The page is advanced before the request. onFailure undoes this, so a retry asks for the
        // same page again.
        page.nextPage()
        getMineOrOtherList(false)
    }

    fun getMineOrOtherList(isRefresh: Boolean) {
        // Sends type, userId and the current page number and size, and isRefresh decides whether
        // the rows replace or extend the list.
        RetrofitService.getInstance().getMineOrOtherList(type, userId, page.page, page.pageSize).enqueue(object : Callback<EvalRecordResponse>{
            override fun onResponse(
                call: Call<EvalRecordResponse>?,
                response: Response<EvalRecordResponse>?
            ) {
                view!!.loading_layout.visibility = View.GONE
                view!!.swipeRefreshLayout.isRefreshing = false

                var data: ArrayList<EvalRecord>?
                val res = response?.body()

                val newData = mutableListOf<MultiItemEntity>()

                if (res != null && res.data != null) {
                    data = res.data?.records

                    // Null or empty records add no rows. On a refresh this leaves the list empty,
                    // so the empty view shows.
                    if (data!= null && data!!.size > 0) {
                        for (item in data!!) {
                            var multiItem = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, item)
                            newData.add(multiItem)
                        }
                    }
                }
                if (isRefresh) {
                    commentAdapter.setNewData(newData)
                } else {
                    commentAdapter.addData(newData)
                }
                // total is the server's record count; once the list reaches it, further
                // load-more calls stop. It is read after the rows are in, as setNewData starts
                // load-more over. A missing body or data also ends load-more; newData stays
                // empty, so a refresh clears the list.
                if (res?.data != null && commentAdapter.data.size < res.data!!.total) {
                    commentAdapter.loadMoreComplete()
                } else {
                    // For example, with total 25 and pages of 10, the first two pages give 10 and
                    // 20 rows, both below 25, so load-more goes on. After the third page the list
                    // holds 25 rows, 25 < 25 is false, and load-more ends here.
                    commentAdapter.loadMoreEnd()
                }
            }

            override fun onFailure(call: Call<EvalRecordResponse>?, t: Throwable?) {
                // On failure only the indicators and paging state change; the list is left as it was.
                view!!.loading_layout.visibility = View.GONE
                view!!.swipeRefreshLayout.isRefreshing = false
                // A failed refresh changes no page state, because refreshData already reset it to
                // the first page.
                if (!isRefresh) {
                    page.page--
                    commentAdapter.loadMoreFail()
                }
            }
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }
}
