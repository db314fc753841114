/*
 * Shows a paged list of coupons from the server, with pull-to-refresh, load-more on scroll, an add
 * button, and swipe-to-delete on each row. init wires the views and starts the first load.
 * refreshData and loadMore move the shared Page and then call getCouponListByStoreId, which turns
 * each record into a row whose view type follows its status, then either replaces or extends the
 * adapter data. EventBus messages reload the list after a coupon is added or flip one row's
 * status. The EventBus registration made in init is undone in onDestroy.
 */
package com.caldalix.pickhim.ui.business

import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.CoupondDataResponse1
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.yanzhenjie.recyclerview.swipe.SwipeMenu
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.jalletro.bean.Page

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessCardActivity : BaseActivity() {
    /**
     * Current page number and size for every list request; refreshData resets it, loadMore
     * advances it, and a failed load-more steps it back.
     */
    lateinit var page: Page
    override fun getViewLayoutId(): Int {
        return R.layout.activity_swip_recycleview
    }

    /**
     * Assigned in init before the first request, so the network callbacks and event handlers can
     * use it.
     */
    lateinit var orderAdapter: BusinessAdapter


    override fun init() {
        page = Page()
        findViewById<TextView>(R.id.tvCenterTitle).text = "我的优惠券"

        findViewById<ImageView>(R.id.ivSearch).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivSearch).setImageResource(R.drawable.iv_course_add)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        // Lets onMessageEvent receive posted events; onDestroy unregisters, so the activity does
        // not keep getting events once it is gone.
        EventBusUtil.register(this)
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                BusiOpenHandler.startBusinessCardAddActivity(getContext(), 0)
            }
        })

        // Starts empty; the refreshData call at the end of init fills it.
        orderAdapter = BusinessAdapter(getContext(), ArrayList<MultiItemEntity>())

        findViewById<SwipeMenuRecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(getContext())
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            refreshData()
        }
        // Bound to the recycler view so that reaching the list footer calls loadMore for the next
        // page.
        orderAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMore()
            }
        }, findViewById<SwipeMenuRecyclerView>(R.id.recycleView))
        findViewById<SwipeMenuRecyclerView>(R.id.recycleView).setSwipeMenuCreator(mSwipeMenuCreator)
        findViewById<SwipeMenuRecyclerView>(R.id.recycleView).setSwipeMenuItemClickListener(mMenuItemClickListener)
        findViewById<SwipeMenuRecyclerView>(R.id.recycleView).setAdapter(orderAdapter)

        // First load, shown as a refresh so the adapter receives new data rather than appended
        // data.
        refreshData()

    }

    /**
     * Delivered on the main thread, so the adapter can be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: MessageEvent) {
        val mType: Int = event.type
        // An added coupon reloads from the first page. A status change is handled locally without
        // a request, using event.position as an index into the adapter data.
        if (mType == MessageEvent.MSG_ADD_BUS_CARD) {
            refreshData()
        } else if (mType == MessageEvent.MSG_CHANGE_BUS_CARD_STETE) {
            var baseMultiItemEntity = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1)
            var obj = orderAdapter.getData().get(event.position)
            var coupon = (obj as BaseMultiItemEntity).coupon
            // Flips the status and picks the matching view type, the same mapping as onResponse:
            // status 1 becomes 0 with type 10, and any other status becomes 1 with type 9. The
            // COMMON_TYPE_ITEM_1 entity above is replaced in both branches.
            if (coupon.status == 1) {
                baseMultiItemEntity = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, coupon)
                coupon.status = 0
            } else {
                coupon.status = 1
                baseMultiItemEntity = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_9, coupon)
            }
            // A new entity is stored, not just the changed coupon, so the row's view type changes
            // and notifyItemChanged rebinds it with the other layout.
            orderAdapter.getData().set(event.position, baseMultiItemEntity)
            orderAdapter.notifyItemChanged(event.position)
        }
    }

    fun refreshData() {
        // Back to the first page, with true so the response replaces the whole list.
        page.setFirstPage()
        getCouponListByStoreId(true)
    }

    fun loadMore() {
        // The page moves forward before the request. onFailure moves it back if the request fails.
        page.nextPage()
        getCouponListByStoreId(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    public fun getCouponListByStoreId(isRefresh: Boolean) {
        // The page values are read when the request is built. The callbacks run later and use
        // isRefresh to choose between replacing and appending.
        RetrofitService.getInstance().getCouponListByStoreId(page.getPage(), page.getPageSize()).enqueue(object : retrofit2.Callback<CoupondDataResponse1> {
            override fun onFailure(call: Call<CoupondDataResponse1>?, t: Throwable?) {
                // Both callbacks stop the refresh spinner and hide the loading overlay, so neither
                // is left showing after a failed request. A failed load-more asks for the same
                // page again when its footer is tapped.
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                // A failed refresh leaves the rows already shown unchanged.
                if (!isRefresh) {
                    page.page--
                    orderAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<CoupondDataResponse1>?, response: Response<CoupondDataResponse1>?) {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                // A missing body, or a body with no data or records, leaves multiItemList empty. A
                // refresh then clears the list, and a load-more adds nothing.
                var baseResponse: CoupondDataResponse1? = response?.body()
                var multiItemList: MutableList<MultiItemEntity> = ArrayList<MultiItemEntity>()
                if (baseResponse != null && baseResponse.data != null) {
                    val records = baseResponse.data!!.records
                    if (records != null && records.size > 0) {
                        for (coondDao in records) {
                            // For example, records with status 1, 0 and 2 become rows of type 9,
                            // 10 and 10.
                            if (coondDao.status == 1) {
                                multiItemList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_9, coondDao))
                            } else {
                                multiItemList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, coondDao))
                            }
                        }
                    }
                }
                if (isRefresh) {
                    orderAdapter.setNewData(multiItemList)
                } else {
                    orderAdapter.addData(multiItemList)
                }
                // The check counts the rows held after this page is added.
                if (baseResponse != null && baseResponse.data != null) {
                    // For example, with total 25 and 10 per page, the rows reach 10, 20 and then
                    // 25. The third page reaches total and ends load-more, while the earlier pages
                    // only complete the current load.
                    if (orderAdapter.getData().size >= baseResponse.data!!.total) {
                        orderAdapter.loadMoreEnd()
                    } else {
                        orderAdapter.loadMoreComplete()
                    }
                }
            }
        })
    }

    private val mSwipeMenuCreator = object : SwipeMenuCreator {
        override fun onCreateMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, viewType: Int) {
            // The delete button's width comes from the photo_height dimension.
            val width = getResources().getDimensionPixelSize(R.dimen.photo_height)
            val item = SwipeMenuItem(getContext()).setText("删除") // 文字。
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setBackgroundColor(Color.RED) // 背景。
                    .setTextSize(15) // 文字大小。
                    .setWidth(width) // 宽。
                    .setHeight(-1) // 高，设置为-1代表填充父布局。

            // 根据这个Item的类型，来决定是否添加这个菜单。
            when (viewType) {
                // Only rows of type 9 or 10 get the delete item, so any other view type cannot be
                // swiped open.
                BaseMultiItemEntity.COMMON_TYPE_ITEM_9, BaseMultiItemEntity.COMMON_TYPE_ITEM_10 -> {
                    rightMenu.addMenuItem(item)
                }
            }
        }
    }

    private val mMenuItemClickListener = object : SwipeMenuItemClickListener {
        override fun onItemClick(menuBridge: SwipeMenuBridge) {
            // The menu is closed first, so it does not stay open while the confirm dialog shows.
            menuBridge.closeMenu()

            val position: Int = menuBridge.getAdapterPosition() // RecyclerView的Item的position。
            val menuPosition: Int = menuBridge.getPosition() // 菜单在RecyclerView的Item中的Position。

            // Each menu holds only the delete item, so index 0 is the only one handled.
            if (menuPosition == 0) {// 删除按钮被点击
                var obj = orderAdapter.getData().get(position)
                var coupon = (obj as BaseMultiItemEntity).coupon
                if (coupon != null) {
                    // The request is sent only when the dialog's callback passes true.
                    OpenHandler.showExitDiolog("您确定要删除该优惠券吗？", getContext()!!, object : BaseCallback {
                        override fun onSuccess(boolean: Boolean) {
                            if (boolean) {
                                // Deletes on the server by the coupon's id. The row is removed
                                // locally only after the server replies.
                                RetrofitService.getInstance().removeById(coupon.id)
                                        .enqueue(object : Callback<BaseResponse> {
                                            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                                                val response: BaseResponse? = response?.body()
                                                if (response != null) {
                                                    // Whenever a body comes back, its errorMsg is shown
                                                    // and the row is removed.
                                                    showToast(response.errorMsg)
                                                    // The row is looked up again by its entity, since the
                                                    // list may have changed before the server replied.
                                                    val index = orderAdapter.getData().indexOf(obj)
                                                    if (index >= 0) orderAdapter.remove(index)
                                                }

                                            }

                                            // A failed request leaves the row in the list.
                                            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                                            }

                                        })
                            }
                        }
                    })
                }

            }

        }
    }
}
