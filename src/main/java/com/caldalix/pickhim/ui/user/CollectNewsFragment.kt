/*
 * Shows the user's collected news articles in a swipeable, paged list and lets each row be taken
 * out of the collection. init builds the list, swipe menu and refresh listener, then loads the
 * first page. refreshData and loadMore set the shared page counter and retryPage flag before they
 * call getCollectListByType, whose callback either replaces or appends rows and sets the load-more
 * state. Tapping a swipe-menu button asks for confirmation, removes the article from the
 * collection on the server, then reloads from page one. An EventBus subscription, live between
 * init and onDestroy, removes a row when a close message arrives.
 */
package com.caldalix.pickhim.ui.user

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.ArticleResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.find.FindListAdapter
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.jalletro.bean.Page
import kotlinx.android.synthetic.main.fragment_swip_recycleview.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CollectNewsFragment : BaseFragment() {

    lateinit var adapter: FindListAdapter

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_swip_recycleview
    }

    lateinit var page: Page

    /**
     * Set only by a failed load-more so the next loadMore asks for the current page again instead
     * of advancing. refreshData clears it.
     */
    private var retryPage = false

    override fun init() {
        page = Page()
        // Registered here and unregistered in onDestroy, so onMessageEvent receives events only
        // between the two calls.
        EventBusUtil.register(this)
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(
            RecyclerViewDivider(
                context,
                0,
                Utils.dip2px(context!!, 4),
                0xF0F0F0
            )
        )

        // The adapter starts empty and gets its first rows from the refreshData call below.
        val data: MutableList<MultiItemEntity> = mutableListOf()
        adapter = FindListAdapter(context, data)
        // Binds loadMore to the adapter's load-more trigger on recycleView, so further pages are
        // requested only through loadMore.
        adapter.setOnLoadMoreListener({ loadMore() }, recycleView)
        adapter.setNewEnterType(1)
        adapter.activity = activity!!
        recycleView.setSwipeMenuCreator(mSwipeMenuCreator)
        recycleView.setSwipeMenuItemClickListener(mMenuItemClickListener)
        recycleView.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        // Starts the first load at once. The empty text set next is shown only if the callback
        // finds no rows.
        refreshData()
        tv_empty.text = getString(R.string.empty_collect_news)
    }

    fun refreshData() {
        page.setFirstPage()
        // Clearing the flag here means the first loadMore after a refresh advances from page one
        // instead of repeating it.
        retryPage = false
        getCollectListByType(true)
    }

    fun loadMore() {
        // The page counter advances before the request, so the request fetches the next page,
        // unless the previous load-more failed, in which case the same page is asked again.
        if (retryPage) retryPage = false else page.nextPage()
        getCollectListByType(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.MSG_ARTICAL_CLOSE) {
            // Removes this list's row of the closed article, whose id the event carries.
            adapter.removeArticle(event.position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * 1. 创建一个菜单：
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->

        val width = resources.getDimensionPixelSize(R.dimen.delete_width)
        // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
        // 2. 指定具体的高，比如80;
        // 3. WRAP_CONTENT，自身高度，不推荐;
        if (viewType == BaseMultiItemEntity.COMMON_TYPE_ITEM_0) {
            // Only rows of type COMMON_TYPE_ITEM_0 get the button. getCollectListByType builds
            // every row with that type, so each loaded row gets it.
            val deleteItem = SwipeMenuItem(context)
                .setText("取消收藏")
                .setTextColor(Color.WHITE)
                .setBackgroundColor(Color.RED)
                .setTextSize(15)
                .setWidth(width)
                .setHeight(MATCH_PARENT)
            swipeRightMenu.addMenuItem(deleteItem)// 添加一个按钮到右侧侧菜单。
        }
    }
    private val mMenuItemClickListener = SwipeMenuItemClickListener {
        // 1. 关闭Item。
        it.closeMenu()
        // 2. 获取位置和方向。
        val adapterPosition = it.adapterPosition // RecyclerView的item position.
        val menuPosition = it.position // 菜单在RecycledView的item中的position。
        // The creator adds only one item to the right menu, so position 0 is its single button.
        if (menuPosition == 0) {
            // adapterPosition indexes adapter.data directly. The cast holds because every row
            // comes from getCollectListByType as a BaseMultiItemEntity.
            val article = (adapter.data[adapterPosition] as BaseMultiItemEntity).article
            if(article!=null){
                OpenHandler.showExitDiolog("确定取消资讯收藏？", context!!, object : BaseCallback {
                    override fun onSuccess(type: Boolean) {
                        if (type) {
                            // Runs only if the dialog reports true. When the server removal
                            // succeeds, the whole list reloads from page one instead of dropping
                            // just this row.
                            LikeHandler().removeByStoreUser(article!!.id,"cms",object : BaseCallback {
                                override fun onSuccess(type: Boolean) {
                                    if (type) {
                                        refreshData()
                                    }
                                }
                            })
                        }
                    }
                })
            }

        }
    }

    fun getCollectListByType(isRefresh: Boolean) {
        // page.page and page.pageSize are read when the call is queued, so callers must set the
        // page before they call this method.
        RetrofitService.getInstance().getCmsCollectList(page.page, page.pageSize).enqueue(object : Callback<ArticleResponse?> {
            override fun onResponse(call: Call<ArticleResponse?>?, response: Response<ArticleResponse?>?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                // Shadows the Response parameter with its body, which may be null. The checks
                // below handle that case.
                var response = response?.body()
                var data: ArrayList<MultiItemEntity> = ArrayList()
                if(response!=null){
                    if(response!!.data!=null){
                        val articles = response.data?.records
                        if(articles!=null && articles!!.size > 0){
                            for(article in articles!!){
                                data.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0,article));
                            }
                        }
                    }else{
                        // A body without data ends paging. A null body leaves the load-more state
                        // unchanged.
                        adapter.loadMoreEnd()
                    }
                }
                // With a null body, data stays empty, so a refresh clears the list and a load-more
                // adds nothing.
                if (isRefresh) {
                    adapter.setNewData(data)
                } else {
                    adapter.addData(data)
                }
                // Compares the rows now shown, this page's included, with the server's total to
                // decide whether paging ends.
                if (response != null && response.data != null) {
                    // For example, with total 25 and page size 10, the third page brings the row
                    // count to 25 ≥ 25, so loadMoreEnd stops further requests.
                    if (adapter.data.size >= response.data!!.total) {
                        adapter.loadMoreEnd()
                    } else {
                        adapter.loadMoreComplete()
                    }
                }
                // Checked after each response, so a refresh that returns nothing shows the empty
                // view.
                if (adapter.data.size == 0) {
                    empty_view.visibility = View.VISIBLE
                } else {
                    empty_view.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<ArticleResponse?>?, t: Throwable?) {
                // On failure the spinners stop, and a failed load-more shows its retry footer and
                // keeps its page so the retry asks for the same page.
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                // A failed refresh keeps the rows already shown and leaves the page at the first
                // page.
                if (!isRefresh) {
                    retryPage = true
                    adapter.loadMoreFail()
                }
            }

        })
    }
}
