/*
 * Drives the merchant home screen. On start it sets up two lists, sends every tappable view to one
 * click handler, and fires three separate requests that fill the store name, the counters and the
 * order list. A store-detail reply with a store saves its name and id to ConfigKeep and only then
 * starts the pin-order request, so the second list always loads after that reply. Event bus
 * messages and a successful scan re-run the same loaders. The day field, switched between 1 and 7
 * by two tabs, is the only state the counter request reads.
 */
package com.caldalix.pickhim.ui.business

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.Order
import com.caldalix.pickhim.data.PinOrder
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.http.BusinessCountResponse
import com.caldalix.pickhim.http.BusinessDetailResponse
import com.caldalix.pickhim.http.OrdertDataResponse
import com.caldalix.pickhim.http.PinOrderDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OrderHander
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.caldalix.xianmiji.http.getBusinessStoreId
import com.yzq.zxinglibrary.android.CaptureActivity

import kotlinx.android.synthetic.main.activity_business_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both adapters are lateinit and set only in init, so no loader may run before init. Every
 * callback touches views, which works because Retrofit's enqueue delivers callbacks on the main
 * thread on Android.
 */
class BusinessMainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds regular orders for recyclerView. businessPinAdapter holds pin orders for
     * pinrecyclerView. Both use the same BusinessAdapter class and differ only in the item type of
     * the entities they get.
     */
    lateinit var businessAdapter: BusinessAdapter
    lateinit var businessPinAdapter: BusinessAdapter

    /**
     * Matched in onActivityResult to tell the scanner's result apart from any other result.
     */
    val REQUEST_CODE_SCAN = 1
    /**
     * Sent as the argument of getStoreContent. It starts at 1, the same value the first tab sets,
     * and the two tabs switch it between 1 and 7.
     */
    var day = 1
    override fun getViewLayoutId(): Int {
        return R.layout.activity_business_main
    }

    override fun init() {
        loading_layout.setVisibility(View.GONE);
        // Registered here and released in onDestroy, so onMessageEvent fires only while this
        // activity is alive.
        EventBusUtil.register(this)

        recyclerView.layoutManager = LinearLayoutManager(context)
        // The divider is 4 dp converted to pixels, with its colour given as a raw int.
        recyclerView.addItemDecoration(RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL, Utils.dip2px(context!!, 4), 0xF0FFFF))
        businessAdapter = BusinessAdapter(context, ArrayList<MultiItemEntity>())
        // bindToRecyclerView must come before setEmptyView, because the helper library inflates
        // the empty layout into the bound RecyclerView and fails if none is bound.
        businessAdapter.bindToRecyclerView(recyclerView)
        businessAdapter.setEmptyView(R.layout.include_empty_view)
        recyclerView.adapter = businessAdapter
        recyclerView.setNestedScrollingEnabled(false)

        // The pin list repeats the same setup with its own adapter and divider.
        pinrecyclerView.layoutManager = LinearLayoutManager(context)
        pinrecyclerView.addItemDecoration(RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL, Utils.dip2px(context!!, 4), 0xF0FFFF))
        businessPinAdapter = BusinessAdapter(context, ArrayList<MultiItemEntity>())
        businessPinAdapter.bindToRecyclerView(pinrecyclerView)
        businessPinAdapter.setEmptyView(R.layout.include_empty_view)
        pinrecyclerView.adapter = businessPinAdapter
        pinrecyclerView.setNestedScrollingEnabled(false)

        ivBack.setOnClickListener(this)
        tvSao.setOnClickListener(this)
        tvInput.setOnClickListener(this)
        tvMore.setOnClickListener(this)
        tvLogHis.setOnClickListener(this)
        tvYes.setOnClickListener(this)
        tvSeven.setOnClickListener(this)
        tvCard.setOnClickListener(this)
        tvTeacher.setOnClickListener(this)
        tvDingDan.setOnClickListener(this)
        tvCourseSection.setOnClickListener(this)
        tvCourse.setOnClickListener(this)
        tvPicAlbum.setOnClickListener(this)
        tvCollectList.setOnClickListener(this)
        ivInfo.setOnClickListener(this)
        tvCaiWu.setOnClickListener(this)
        tvStoreName.setOnClickListener(this)
        tvPinList.setOnClickListener(this)
        tvAcList.setOnClickListener(this)
        tvPinMore.setOnClickListener(this)

        tvLableName.setText("订单列表")
        tvMore.setText("查看更多")
        // The requests run in parallel and may finish in any order; each callback fills only its
        // own views. The pin orders follow the store detail, which stores the sid they ask for.
        getStoreDetil()
        getStoreContent()
        pageOrderForMyStore()
    }

    /**
     * Runs on the main thread because both branches start requests whose callbacks update views.
     * Any other event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {

        val type = event.type
        if (type == MessageEvent.MSG_BUSINESS_ORDER_REFRESH) {
            pageOrderForMyStore()
        } else if (type == MessageEvent.MSG_CHANGE_BUS_INFO) {
            // Reloading the store detail also reloads the pin orders, through its callback.
            getStoreDetil()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun getStoreDetil() {
        // Only a body with non-null data and a non-null store changes anything. A missing body,
        // which Retrofit returns for an HTTP error, or a failed call leaves the name and saved
        // values as they were.
        RetrofitService.getInstance().getStoreDetil().enqueue(object : Callback<BusinessDetailResponse> {
            override fun onResponse(call: Call<BusinessDetailResponse>?, response: Response<BusinessDetailResponse>?) {
                val storeDetilResponse: BusinessDetailResponse? = response?.body()
                if (storeDetilResponse != null && storeDetilResponse.data != null) {
                    val store: Store? = storeDetilResponse.data!!.store
                    store?.let {
                        tvStoreName.setText(store.name)
                        // The values are saved before pagePinOrder is called, so anything that
                        // reads sid during that request sees the new id.
                        ConfigKeep.putString("storeName", store.name)
                        ConfigKeep.putInt("sid", store.id)
                        pagePinOrder()

                        // A disabled store gets a notice that closes this screen
                        if (store.status==0){
                            showExitDiolog()

                        }
                    }
                }
            }

            override fun onFailure(call: Call<BusinessDetailResponse>?, t: Throwable?) {
            }

        })


    }

    fun showExitDiolog() {
        val customizeDialog = AlertDialog.Builder(context).create()
        val dialogView = LayoutInflater.from(context).inflate(com.caldalix.pickhim.R.layout.dialog_business_status_notice, null)
        // The dialog ignores back presses and outside touches, so its button is the only way out,
        // and that button also finishes the activity.
        customizeDialog.setCancelable(false)
        val tv_sure = dialogView.findViewById<TextView>(com.caldalix.pickhim.R.id.tv_sure)
        tv_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                customizeDialog.dismiss()
                finish()
            }
        })

        customizeDialog.setView(dialogView)
        customizeDialog.show()

    }

    fun getStoreContent() {
        // Example: after the second tab is tapped, day is 7, so this request sends 7 and then
        // overwrites all four counters. Each value is shown through toString with no formatting.
        RetrofitService.getInstance().getStoreContent(day).enqueue(object : Callback<BusinessCountResponse> {
            override fun onResponse(call: Call<BusinessCountResponse>?, response: Response<BusinessCountResponse>?) {
                val response = response?.body()

                if (response != null && response.data != null) {
                    tvCommentNum.setText(response.data!!.evaluationCount.toString())
                    tvOrderNum.setText(response.data!!.orderCount.toString())
                    tvCollectNum.setText(response.data!!.collectCount.toString())
                    tvXiaofeiNum.setText(response.data!!.sumprice.toString())

                }
            }

            override fun onFailure(call: Call<BusinessCountResponse>?, t: Throwable?) {
            }

        })
    }

    fun pageOrderForMyStore() {
        // The arguments 1, 2 and 0 are fixed, so every reload sends the same request.
        RetrofitService.getInstance().pageOrderForMyStore(1, 2, 0).enqueue(object : Callback<OrdertDataResponse> {
            override fun onResponse(call: Call<OrdertDataResponse>?, response: Response<OrdertDataResponse>?) {
                val response = response?.body()

                // A fresh list is built on every reply and passed to setNewData. A reply with no
                // body or no records therefore empties the list and shows the empty view, while
                // onFailure leaves the previous items in place.
                var list: ArrayList<MultiItemEntity> = ArrayList<MultiItemEntity>()
                if (response != null && response.data != null) {
                    val orderData: ArrayList<Order>? = response.data?.records;
                    if (orderData != null && orderData.size > 0) {
                        for (data in orderData) {
                            // Every order is wrapped with type COMMON_TYPE_ITEM_1. Pin orders
                            // below use COMMON_TYPE_ITEM_13 in the same adapter class.
                            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, data))

                        }
                    }
                }
                businessAdapter.setNewData(list)
            }

            override fun onFailure(call: Call<OrdertDataResponse>?, t: Throwable?) {
            }

        })
    }


    fun pagePinOrder() {
        // Same steps as pageOrderForMyStore, with an empty string as the third argument and
        // PinOrder records. A reply without records clears the pin list in the same way.
        RetrofitService.getInstance().getPinOrderPageListForApp(1, 2, "").enqueue(object : Callback<PinOrderDataResponse> {
            override fun onResponse(call: Call<PinOrderDataResponse>?, response: Response<PinOrderDataResponse>?) {
                val response = response?.body()

                var list: ArrayList<MultiItemEntity> = ArrayList<MultiItemEntity>()
                if (response != null && response.data != null) {
                    val orderData: ArrayList<PinOrder>? = response.data?.records;
                    if (orderData != null && orderData.size > 0) {
                        for (data in orderData) {
                            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_13, data))

                        }
                    }
                }
                businessPinAdapter.setNewData(list)
            }

            override fun onFailure(call: Call<PinOrderDataResponse>?, t: Throwable?) {
            }

        })
    }


    /**
     * Views are matched by identity. A registered view with no branch here does nothing when
     * tapped.
     */
    override fun onClick(v: View) {
        if (v === ivBack) {
            finish()
        } else if (v === tvInput) {
            startActivity(Intent(context, CodeVerifyActivity().javaClass))
        } else if (v === tvMore) {
            startActivity(Intent(context, BusinessOrderActivity().javaClass))

        } else if (v === tvLogHis) {
            startActivity(Intent(context, CodeVerifyListActivity().javaClass))

        } else if (v === tvSao) {
            // The scanner is started for a result, so onActivityResult can read the text it
            // decodes.
            val intent: Intent = Intent(this, CaptureActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_SCAN)

        } else if (v === tvYes) {
            // Both tabs set day, swap the white and red text colours, switch the tab background
            // and reload only the counters. The order lists are not fetched again.
            day = 1
            tvYes.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            tvSeven.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
            linTab.setBackgroundResource(R.drawable.iv_business_tab1)

            getStoreContent()
        } else if (v === tvSeven) {
            tvYes.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
            tvSeven.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            linTab.setBackgroundResource(R.drawable.iv_business_tab2)

            day = 7
            getStoreContent()
        } else if (v === tvDingDan) {
            startActivity(Intent(context, BusinessOrderActivity().javaClass))

        } else if (v === tvCourseSection) {
            startActivity(Intent(context, CourseSectionActivity().javaClass))

        } else if (v === tvCard) {
            startActivity(Intent(context, BusinessCardActivity().javaClass))

        } else if (v === tvTeacher) {
            startActivity(Intent(context, BusinessTeacherActivity().javaClass))

        } else if (v === tvCourse) {
            startActivity(Intent(context, CourseProductActivity().javaClass))

        } else if (v === tvPicAlbum) {
            startActivity(Intent(context, BusinessAlbumActivity().javaClass))

        } else if (v === tvCollectList) {
            startActivity(Intent(context, BusinessCollectActivity().javaClass))

        } else if (v === ivInfo) {
            // Opens the edit screen through BusiOpenHandler, passing the id returned by
            // getBusinessStoreId.
            BusiOpenHandler.startBusinessEditInfoActivity(context, getBusinessStoreId())

        } else if (v === tvCaiWu) {
            startActivity(Intent(context, BusinessStaticsActivity().javaClass))

        } else if (v === tvPinList) {
            startActivity(Intent(context, BusinesssPinActivity().javaClass))

        } else if (v === tvPinMore) {
            startActivity(Intent(context, BusinessPinOrderActivity().javaClass))

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan or a different request code is ignored, and so is a null data intent.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The scanned text is a pick-up code to consume
                val content: String = data.getStringExtra("codedContent")
                // Only a success reported as true reloads the order list. False leaves it as it
                // is.
                val hander: OrderHander = OrderHander()
                hander.consumePickcode(content, object : BaseCallback {
                    override fun onSuccess(isSuccess: Boolean) {
                        if (isSuccess) {
                            pageOrderForMyStore()
                        }
                    }
                })
            }
        }
    }
}
