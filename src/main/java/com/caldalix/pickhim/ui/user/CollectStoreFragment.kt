/*
 * Shows the stores returned by getStoreCollectList as a paged, swipeable list and lets an entry be
 * removed from that collection. init sets up a SwipeMenuRecyclerView with a divider, a
 * CenterListAdapter, a right-side swipe menu and pull-to-refresh, then calls refreshData.
 * refreshData and loadMore move the shared Page and call getCollectListByType. Its Retrofit
 * callback wraps each returned Store as an item, replaces or appends the adapter data, and sets
 * the load-more and empty-view states. Confirming the swipe menu item removes the entry through
 * LikeHandler and, on success, reloads from the first page.
 */
package com.caldalix.pickhim.ui.user

import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StoreListResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.center.CenterListAdapter
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.yanzhenjie.recyclerview.swipe.SwipeMenu
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.jalletro.bean.Page

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CollectStoreFragment : BaseFragment(){

    /**
     * Built in init and attached to the recycler view only after the adapter's load-more listener
     * is set.
     */
    private var mSwipeMenuCreator: SwipeMenuCreator? = null
    private var mMenuItemClickListener: SwipeMenuItemClickListener? = null
    /**
     * Shared by the swipe-menu listener, which indexes its data by adapter position, and by the
     * network callback, which fills it.
     */
    lateinit var adapter: CenterListAdapter
    /**
     * Holds the current page number; refreshData resets it, loadMore advances it, and a failed
     * load-more steps it back.
     */
    lateinit var page: Page

    /**
     * Needs the fragment's view to exist, since every widget lookup goes through requireView.
     */
    override fun init() {
        page =  Page()
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycleView).addItemDecoration(
            RecyclerViewDivider(
                context,
                0,
                Utils.dip2px(context!!, 4),
                // light grey divider
                15790320
            )
        )
        adapter = CenterListAdapter(context,ArrayList())
        adapter.activity = activity!!
        // The adapter calls loadMore when the list is scrolled to its end, until loadMoreEnd is
        // called.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadMore() }, requireView().findViewById(R.id.recycleView))
        mSwipeMenuCreator = SwipeMenuCreator { leftMenu: SwipeMenu?, rightMenu: SwipeMenu, position: Int ->
            val width = resources.getDimensionPixelSize(R.dimen.delete_width)
            val deleteItem = SwipeMenuItem(context)
                .setText("取消收藏")
                .setTextColor(Color.WHITE)
                .setBackgroundColor(Color.RED)
                .setTextSize(15)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            if (position == BaseMultiItemEntity.COMMON_TYPE_ITEM_13) {
                rightMenu.addMenuItem(deleteItem)
            }
        }

        // Only one item is ever added to the right menu, so menu position 0 is the removal action.
        mMenuItemClickListener = SwipeMenuItemClickListener { menuBridge ->
            menuBridge.closeMenu()
            val adapterPosition = menuBridge.adapterPosition
            val menuPosition = menuBridge.position
            if ( menuPosition == 0) {
                // The adapter position maps straight to the data list because every entry comes
                // from the same wrapping step in onResponse.
                val item = adapter.getData()[adapterPosition] as BaseMultiItemEntity
                if (item.store != null) {
                    val store = item.store
                    OpenHandler.showExitDiolog(
                        "确定取消店铺收藏？",
                        context!!,
                        object : BaseCallback {
                            override fun onSuccess(isClick: Boolean) {
                                if (isClick) {
                                    // The removal is sent only after the dialog reports a click.
                                    // The store's id and the "store" kind are passed.
                                    LikeHandler().removeByStoreUser(
                                        store!!.id,
                                        "store",
                                        object : BaseCallback {
                                            override fun onSuccess(isOk: Boolean) {
                                                if (isOk) {
                                                    // Reloads from page one rather than deleting the row
                                                    // locally, so the list and its total come fresh from
                                                    // the server.
                                                    refreshData()
                                                }
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    )



                }
            }
        }
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycleView).setSwipeMenuCreator(mSwipeMenuCreator)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycleView).     setSwipeMenuItemClickListener(mMenuItemClickListener)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycleView).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // Refreshing data
            refreshData()
        }
        // Starts the first request. The loading layout stays visible until either callback hides
        // it.
        refreshData()
        requireView().findViewById<TextView>(R.id.tv_empty).text =
            getString(R.string.empty_collect_store)
    }

    fun refreshData() {
        page.setFirstPage()
        getCollectListByType(true)
    }

    fun loadMore() {
        page.nextPage()
        getCollectListByType(false)
    }

    /**
     * isRefresh chooses between replacing and appending the adapter data, and decides whether a
     * failure must undo the page step.
     */
    fun getCollectListByType( isRefresh: Boolean) {
        RetrofitService.getInstance()?.getStoreCollectList(
            page.page,
            page.pageSize
        )?.enqueue(object : Callback<StoreListResponse> {
            override fun onFailure(call: Call<StoreListResponse>?, t: Throwable?) {
                if (!isRefresh) {
                    // Undoes the nextPage call from loadMore, so the next retry asks for the same
                    // page again. A refresh needs no undo because it always starts from the first
                    // page.
                    page.page--
                    adapter.loadMoreFail()
                }
                requireView().findViewById<RelativeLayout>(R.id.loading_layout).visibility =
                    View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                    false
            }

            override fun onResponse(
                call: Call<StoreListResponse>?,
                response: Response<StoreListResponse>?
            ) {
                requireView().findViewById<RelativeLayout>(R.id.loading_layout).visibility =
                    View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                    false
                // A null response or body leaves datas empty. On a refresh, this clears the list.
                val resultBean = response?.body()
                var list: ArrayList<Store>? = null
                val datas: ArrayList<MultiItemEntity> = ArrayList()
                if (null != resultBean) {
                    if (null != resultBean.data) {
                        list = resultBean.data?.records
                        if (null != list && list.size > 0) {
                            for (child in list) {
                                // Each Store is wrapped with view type COMMON_TYPE_ITEM_13, the
                                // type the swipe-menu creator checks before adding the removal
                                // item.
                                datas.add(
                                    BaseMultiItemEntity(
                                        BaseMultiItemEntity.COMMON_TYPE_ITEM_13,
                                        child
                                    )
                                )
                            }
                        }
                    }

                }
                if (isRefresh) {
                    adapter.setNewData(datas)
                } else {
                    // Appends after the current items. For example, 10 items plus a page of 10
                    // gives 20 items.
                    adapter.addData(datas)
                }
                // Read once this page is in, as setNewData starts load-more over. With no data
                // block, paging stops, so no further pages are requested.
                if (null != resultBean) {
                    // Compares everything loaded so far with the server's total. With a total of
                    // 25, holding 20 items keeps load-more open, and holding 25 ends it.
                    if (null != resultBean.data && adapter.getData().size < resultBean.data!!.total) {
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd()
                    }
                }

                // Checked after the data has changed, so a refresh that returns nothing shows the
                // empty view, and a later non-empty page hides it.
                if (adapter.getData().size == 0) {
                    requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
                }


            }
        })
    }

    /**
     * This layout must provide recycleView, swipeRefreshLayout, loading_layout, empty_view and
     * tv_empty, since all of them are looked up by id.
     */
    override fun getViewLayoutId() = R.layout.fragment_swip_recycleview
}
