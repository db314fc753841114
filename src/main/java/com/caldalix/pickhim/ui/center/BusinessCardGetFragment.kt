/*
 * Shows a bottom-anchored, full-width dialog listing a store's coupons, fetched page by page over
 * Retrofit and shown through a BusinessAdapter with load-more. onCreateDialog builds the view,
 * registers with the event bus, reads storeId from the arguments and starts the first load.
 * refreshData and loadMore both move the shared Page and then call getCouponListByStoreId, whose
 * callback either replaces or appends the adapter data. The loadMoreFailed flag passes between the
 * failure callback and loadMore so that a failed page is requested again. A MSG_CARD_PIC_SUC event
 * closes the dialog, and onDestroy unregisters from the bus.
 */
package com.caldalix.pickhim.ui.center

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.data.Coupon
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.CoupondDataResponse1
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.business.BusinessAdapter
import com.caldalix.pickhim.utils.EventBusUtil
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.jalletro.bean.Page
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessCardGetFragment : DialogFragment() {

    lateinit var page: Page
    /**
     * Set by a failed load-more and read by the next loadMore call, which then asks for the same
     * page again.
     */
    private var loadMoreFailed = false
    lateinit var cardAdapter: BusinessAdapter
    /**
     * Stays 0 when the arguments do not supply "storeId".
     */
    var storeId = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = Dialog(activity, R.style.BugFragmentdialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        var view = activity.layoutInflater.inflate(R.layout.fragment_busi_card_get, null)
        dialog.setContentView(view)
        // Back presses and outside taps are ignored, so the close icon and the MSG_CARD_PIC_SUC
        // event are the only ways this code dismisses the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Must be balanced by the unregister in onDestroy.
        EventBusUtil.register(this)

        // Page and adapter are created again on each onCreateDialog, so any earlier list state is
        // discarded.
        page = Page()
        cardAdapter = BusinessAdapter(activity, ArrayList())
        cardAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMore()
            }
        }, view.findViewById<RecyclerView>(R.id.cardView))
        var cardView = view.findViewById<RecyclerView>(R.id.cardView)
        cardView.layoutManager = LinearLayoutManager(activity)
        cardView.adapter = cardAdapter
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }

        })

        var bundle = arguments
        if (null != bundle) {
            // Read before refreshData because the request sends storeId.
            storeId = bundle.getInt("storeId", 0)
        }
        refreshData()

        var lp = dialog.window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // The attributes are written back to the window so the dialog sits at the bottom at full
        // screen width.
        dialog.window!!.attributes = lp
        return dialog
    }

    /**
     * Delivered on the main thread, so the dialog can be dismissed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            MessageEvent.MSG_CARD_PIC_SUC -> {
                dialog.dismiss()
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
        getCouponListByStoreId(true)
    }

    fun loadMore() {
        // Example: if loading page 2 failed, the flag is true, the page stays at 2, and the retry
        // requests page 2 again.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        getCouponListByStoreId(false)
    }

    /**
     * When refresh is true the result replaces the adapter data; otherwise it is appended.
     */
    fun getCouponListByStoreId(refresh: Boolean) {
        RetrofitService.getInstance()
            .getCouponListByStoreIdStatus(page.page, page.pageSize, storeId)
            .enqueue(object : Callback<CoupondDataResponse1> {
                // A failure leaves the list unchanged; a failed load-more can be retried for the
                // same page.
                override fun onFailure(call: Call<CoupondDataResponse1>?, t: Throwable?) {
                    // A failed refresh sends no signal to the adapter and leaves the current list
                    // in place.
                    if (!refresh) {
                        loadMoreFailed = true
                        cardAdapter.loadMoreFail()
                    }
                }

                override fun onResponse(call: Call<CoupondDataResponse1>?, response: Response<CoupondDataResponse1>?) {
                    // Retrofit gives a null body for a non-successful HTTP response; items then
                    // stay empty.
                    var data = response?.body()
                    var items = ArrayList<MultiItemEntity>()
                    if (null != data && null != data.data) {
                        var entity = data.data
                        entity?.let {
                            val records = it.records
                            if (records != null && records.size > 0) {
                                for (item: Coupon in records) {
                                    // Each Coupon is wrapped as a COMMON_TYPE_ITEM_11 entity for
                                    // the multi-type adapter.
                                    items.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_11, item))
                                }
                            }
                        }
                    }

                    if (refresh) {
                        // If the body or its data is null, a refresh still clears the list, and
                        // the load-more state below is left as it was.
                        cardAdapter.setNewData(items)
                    } else {
                        cardAdapter.addData(items)
                    }
                    // The adapter count is read once this page's items are in, as setNewData
                    // starts load-more over. With total 10 and a first page of 10, loadMoreEnd is
                    // called.
                    if (null != data && null != data.data) {
                        if (cardAdapter.data.size >= data.data!!.total) {
                            cardAdapter.loadMoreEnd()
                        } else {
                            cardAdapter.loadMoreComplete()
                        }
                    }
                }
            })
    }
}
