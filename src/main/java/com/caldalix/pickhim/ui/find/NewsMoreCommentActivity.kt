/*
 * Shows a paged list of comments for the source id passed as the "sourceId" intent extra, with
 * pull-to-refresh and load-more. init wires the views and adapter and starts with refreshData.
 * refreshData and loadMore move the shared Page and the loadMoreFailed flag, then call
 * pageCommentForSource, whose Retrofit callback merges the returned records into the adapter: a
 * refresh replaces them and a load-more appends. Comparing the adapter's size with the server
 * total decides whether more pages are offered.
 */
package com.caldalix.pickhim.ui.find

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.EvalRecord
import com.caldalix.pickhim.data.EvalRecordType
import com.caldalix.pickhim.http.EvalRecordResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.jalletro.bean.Page

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsMoreCommentActivity : BaseActivity() {
    lateinit var page: Page
    /**
     * True after a failed load-more, until the next loadMore or refreshData call.
     */
    private var loadMoreFailed = false
    lateinit var commentAdapter: FindListAdapter
    var sourceId:Int = 0

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_comment_list
    }

    override fun init() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener({
            finish()
        })
        var  tvCenterTitle=findViewById<TextView>(R.id.tvCenterTitle)
        tvCenterTitle.text="用户评价"

        page = Page()
        // A missing extra gives 0, which is still sent as the source id.
        sourceId = this.intent.getIntExtra("sourceId", 0)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            refreshData()
        }
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL, 1, 0xF0FFFF))
        commentAdapter = FindListAdapter(context, ArrayList())
        commentAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMore()
            }
        }, findViewById<RecyclerView>(R.id.recycleView))
        commentAdapter.setEmptyView(R.layout.include_empty_view)
        findViewById<RecyclerView>(R.id.recycleView).adapter = commentAdapter
        refreshData()


        // emptyView exists only once setEmptyView has inflated include_empty_view, so this lookup
        // must stay after that call.
        var view:TextView=     commentAdapter.emptyView.findViewById(R.id.tv_empty)
        view.text=getString(R.string.empty_comment_list)

    }

    /**
     * 刷新
     */
    fun refreshData() {
        // The flag is cleared too; otherwise the first load-more after this refresh would not
        // advance and would fetch the first page again.
        page.setFirstPage()
        loadMoreFailed = false
        pageCommentForSource(true)
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        // Advances the page before the request, so the request asks for the next page. After a
        // failed load-more the same page is requested again.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        pageCommentForSource(false)
    }


    fun pageCommentForSource(isRefresh: Boolean) {
        // Reads page.page and page.pageSize when called, so refreshData or loadMore must move the
        // Page first; isRefresh only picks how results merge and how a failure is handled.
        RetrofitService.getInstance().pageCommentForSource(sourceId, EvalRecordType.evalRecord_cms, page.page, page.pageSize).enqueue(object : Callback<EvalRecordResponse> {
            override fun onFailure(call: Call<EvalRecordResponse>?, t: Throwable?) {
                // Both outcomes hide the loading overlay and stop the refresh spinner. A failed
                // refresh keeps the current list; a failed load-more sets the flag and shows the
                // adapter's failure footer.
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                if (!isRefresh) {
                    loadMoreFailed = true
                    commentAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<EvalRecordResponse>?, response: Response<EvalRecordResponse>?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                var response = response?.body()
                if (response != null && response.data != null) {
                    val list = ArrayList<MultiItemEntity>()
                    val newsList: List<EvalRecord>? = response.data?.records



                    // Written whenever data is present, even when this page has no records.
                    findViewById<TextView>(R.id.tvTotalNum).text="全部（"+response.data!!.total+"）"

                    if (newsList != null && newsList.size > 0) {
                        for (news in newsList) {
                            val item = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, news)
                            list.add(item)
                        }
                        if (isRefresh) {
                            commentAdapter.setNewData(list)
                        } else {
                            commentAdapter.addData(list)
                        }

                        // With pages of 10 and a total of 25, the refresh holds 10 and the first
                        // load-more 20, both below 25, so loadMoreComplete; the second reaches 25,
                        // so loadMoreEnd.
                        if (commentAdapter.data.size >= response.data!!.total) {
                            commentAdapter.loadMoreEnd()
                        } else {
                            commentAdapter.loadMoreComplete()
                        }

                    }
                }
            }
        })
    }
}
