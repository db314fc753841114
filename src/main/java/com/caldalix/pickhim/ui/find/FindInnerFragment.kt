/*
 * Shows a paged list of articles filtered by a category id and a keyword, fetched through
 * RetrofitService and shown by FindListAdapter. init restores the filters, registers with the
 * event bus, wires pull-to-refresh and load-more, then sends the first request. refreshData and
 * loadMore both adjust the shared Page and the loadMoreFailed flag before calling
 * articlePageForApi. Its callback replaces or appends rows and tells the adapter whether more
 * pages remain, while article-close events on the bus remove rows.
 */
package com.caldalix.pickhim.ui.find

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.Article
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.ArticleResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FindInnerFragment : BaseFragment() {

    /**
     * Created in init and read by every request for its page number and size; refreshData resets
     * it and loadMore advances it.
     */
    lateinit var page: Page
    /**
     * Set only when a load-more request fails, so the next loadMore asks for the same page instead
     * of skipping it; cleared before every request.
     */
    private var loadMoreFailed = false
    var keyword: String = ""
    /**
     * Both filters are sent unchanged with every request.
     */
    var categoryId: Int = 0

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview

    }

    /**
     * The category and keyword must be set before init runs, because the first request reads them;
     * the arguments keep them for a fragment the system recreates.
     */
    fun newInstance(categoryId: Int, keyword: String): FindInnerFragment {
        val fragment = FindInnerFragment()
        fragment.categoryId = categoryId
        fragment.keyword = keyword
        fragment.arguments = Bundle().apply { putInt("categoryId", categoryId); putString("keyword", keyword) }
        return fragment
    }

    lateinit var findAdapter: FindListAdapter
    override fun init() {
        // Bundle.getInt returns 0 for a missing key, so the field is kept only when there are no
        // arguments at all.
        categoryId = arguments?.getInt("categoryId") ?: categoryId
        // getString returns null for a missing key, so the field set by newInstance is kept in
        // that case.
        keyword = arguments?.getString("keyword") ?: keyword

        page = Page()
        // Registered here and unregistered in onDestroy, so events can arrive while the fragment
        // exists without a view.
        EventBusUtil.register(this)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // This fragment ignores MSG_FIND_TOP_REFRESH itself, because onMessageEvent
                // handles only the close event; it is for other subscribers.
                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_FIND_TOP_REFRESH))
                refreshData()
            }

        })

        view!!.findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)

        view!!.findViewById<RecyclerView>(R.id.recycleView)
                .addItemDecoration(RecyclerViewDivider(context,
                        0, Utils.dip2px(context!!, 4), 0xF0FFFF))


        findAdapter = FindListAdapter(context, ArrayList())

        // The adapter calls loadMore when the list is scrolled to its end, unless loadMoreEnd has
        // been signalled.
        findAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMore()
            }

        }, view!!.findViewById<RecyclerView>(R.id.recycleView))



        // Shown when the adapter holds no rows, for example after a refresh that returns no
        // records.
        findAdapter.setEmptyView(R.layout.include_empty_view)
        view!!.findViewById<RecyclerView>(R.id.recycleView).adapter = findAdapter

        // The first load goes through refreshData, so it starts at the first page and replaces the
        // adapter's empty list.
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {


        when (event.type) {
            MessageEvent.MSG_ARTICAL_CLOSE -> {

                // Every registered instance receives this event and removes its row of the closed
                // article, whose id the event carries.
                findAdapter.removeArticle(event.position)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun refreshData() {
        page.setFirstPage()
        loadMoreFailed = false
        articlePageForApi(true)
    }

    fun loadMore() {
        // The page moves forward before the request is sent, and the request reads it. After a
        // failed load-more the same page is requested again.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        articlePageForApi(false)
    }

    /**
     * Asynchronous; isRefresh decides whether the received rows replace the list or are appended
     * to it.
     */
    fun articlePageForApi(isRefresh: Boolean) {
        RetrofitService.getInstance()
                .articlePageForApi(page.page, page.pageSize, categoryId, keyword)
                .enqueue(object : Callback<ArticleResponse> {

                    override fun onResponse(call: Call<ArticleResponse>?, response: Response<ArticleResponse>?) {

                        view!!.findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

                        val multiItemEntityList = ArrayList<MultiItemEntity>()
                        val articleResponse: ArticleResponse? = response?.body()
                        var articales: ArrayList<Article>? = null
                        // A missing body or data yields an empty list. A refresh then clears the
                        // rows, and a load-more appends nothing and leaves the load-more state
                        // untouched, because the total check below is skipped.
                        if (articleResponse != null && articleResponse!!.data != null) {
                            articales = articleResponse?.data!!.records
                            if (articales != null && articales!!.size > 0) {
                                for (item in articales!!) {
                                    multiItemEntityList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, item))
                                }
                            }
                        }

                        if (isRefresh) {
                            findAdapter.setNewData(multiItemEntityList)
                        } else {
                            findAdapter.addData(multiItemEntityList)
                        }
                        // The adapter size compared with total is taken after this page's records
                        // are in, as setNewData starts load-more over.
                        if (articleResponse?.data != null) {
                            // With a total of 45 and a page size of 20, the adapter holds 40 rows
                            // after page two, so loading continues. After page three it holds 45,
                            // and loading ends.
                            if (findAdapter.data.size >= articleResponse.data!!.total) {
                                findAdapter.loadMoreEnd()
                            } else {
                                findAdapter.loadMoreComplete()
                            }
                        }
                    }

                    override fun onFailure(call: Call<ArticleResponse>?, t: Throwable?) {

                        view!!.findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                        // A failed refresh keeps the rows already shown and only stops the
                        // spinner; a failed load-more marks the page for retry.
                        if (!isRefresh) {
                            loadMoreFailed = true
                            findAdapter.loadMoreFail()
                        }

                    }

                })
    }

}
