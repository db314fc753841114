/*
 * Shows one order, fetched by its id, and offers the actions its status allows. init reads the
 * "orderId" extra, registers on the event bus, attaches the click handlers and starts
 * getOrderDetail. The asynchronous response fills the views and the fields that onClick later
 * passes to the pay, comment and QR screens. The single secondary button tvComment is relabelled
 * by order status, and onClick picks its action by comparing that label, so the strings set in
 * onResponse and matched in onClick must stay identical. A confirmed cancel or delete closes this
 * screen and posts MSG_ORDER_REFRESH.
 */
package com.caldalix.pickhim.ui.user

import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.MessageEvent.Companion.MGS_ORDER_COMMENT
import com.caldalix.pickhim.data.MessageEvent.Companion.MSG_ORDER_REFRESH
import com.caldalix.pickhim.data.OrderType
import com.caldalix.pickhim.http.OrdertDetailResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.center.BusinessAdapter
import com.caldalix.pickhim.ui.center.OrderRefundActivity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.handler.OrderHander
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.Utils.Companion.changeTimeYear
import com.caldalix.pickhim.utils.Utils.Companion.createQRImage
import com.caldalix.pickhim.utils.Utils.Companion.getTwoPrice
import kotlinx.android.synthetic.main.activity_order_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Comes from the intent extra and is 0 when the extra is absent; it is used for the detail
     * request and passed to the pay, comment, cancel and delete calls.
     */
    var orderId = 0
    /**
     * Set from the response's payPrice and handed to the pay screen; a tap on tvPay before the
     * response arrives passes 0.0.
     */
    var price = 0.0
    /**
     * Product id of the first order item, sent to the comment screen; 0 until loaded.
     */
    var sourceId = 0 // 产品ID
    var paymentKey = ""
    /**
     * Pick code of the first order item; it stays empty until loaded and is what the QR dialog
     * shows.
     */
    var qrcode = ""

    override fun getViewLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun init() {

        tvCenterTitle.text = "订单详情"

        // Needed for onMessageEvent to receive events; it is matched by the unregister in
        // onDestroy.
        EventBusUtil.register(this)

        orderId = intent.getIntExtra("orderId", 0)

        ivBack.setOnClickListener(this)
        tvRefund.setOnClickListener(this)
        tvComment.setOnClickListener(this)
        tvPay.setOnClickListener(this)
        ivQrcode.setOnClickListener(this)

        // The request is asynchronous, so the views keep their layout defaults until onResponse
        // runs.
        getOrderDetail()
    }


    /**
     * Delivered on the main thread because both branches touch the activity or its views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {

            // This event is posted after a successful cancel or delete, so the detail screen
            // closes with it.
            MSG_ORDER_REFRESH -> {
                finish()
            }

            // Hides the secondary button once the order has been commented on.
            MGS_ORDER_COMMENT -> {
                tvComment.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }


    fun getOrderDetail() {
        RetrofitService.getInstance()
                .getOrderDetail(orderId)
                .enqueue(object : Callback<OrdertDetailResponse> {
                    // On failure only the loader is hidden; the screen keeps its empty defaults
                    // and nothing retries.
                    override fun onFailure(call: Call<OrdertDetailResponse>?, t: Throwable?) {
                        loading_layout.visibility = View.GONE
                    }

                    override fun onResponse(call: Call<OrdertDetailResponse>?, response: Response<OrdertDetailResponse>?) {
                        loading_layout.visibility = View.GONE
                        val orderResponse = response?.body()
                        // An empty body or missing data leaves every view as laid out.
                        if (orderResponse?.data == null) {

                            return
                        }
                        val data = orderResponse.data ?: return

                        // 订单号
                        tvOrderNo.text = data.orderno
                        // 支付时间
                        tvPayTime.text = data.paytime
                        // 下单时间
                        tvOrderTime.text = data.addtime
                        // 电话号码
                        tvOrderPhone.text = data.receiverTelephone

                        // 总额
                        price = data.payPrice
                        // Both the total and the paid amount are shown, but price keeps only the
                        // paid amount.
                        tvOrderTotal.text = getTwoPrice(data.totalprice)
                        tvOrderPay.text = getTwoPrice(data.payPrice)

                        // 订单状态
                        when (data.orderstatus) {
                            // Awaiting payment shows the pay button and turns the secondary button
                            // into cancel. Statuses not listed leave the buttons at their layout
                            // visibility.
                            OrderType.OREDER_WAIT_PAY -> {
                                tvPay.visibility = View.VISIBLE
                                tvComment.visibility = View.VISIBLE

                                tvPay.text = "立即付款"
                                tvComment.text = "取消订单"
                            }

                            // For a finished order, refund is hidden and the code text is struck
                            // through, and the secondary button becomes delete. Assigning flags
                            // replaces every paint flag with these two.
                            OrderType.OREDER_OVER -> {
                                tvRefund.visibility = View.GONE
                                tvCard.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

                                tvComment.visibility = View.VISIBLE
                                tvComment.text = "删除订单"
                            }

                            // For an order awaiting a comment, the secondary button opens the
                            // comment screen.
                            OrderType.OREDER_WAIT_COMMENT -> {
                                tvComment.visibility = View.VISIBLE
                                tvComment.text = "评价"
                            }

                        }

                        // 基本信息
                        val orderitemList = data.orderitemList
                        // Only the first item is shown, and sourceId and qrcode come from it.
                        if (orderitemList != null && orderitemList.size > 0) {
                            val product = orderitemList[0]
                            tvLableName.text = product.productName
                            sourceId = product.productId

                            tvNum.text = "数量：" + product.count
                            tvPrice.text = "总价: " + getTwoPrice(product.totalprice)
                            tvCard.text = "券码：" + product.pickcode
                            qrcode = product.pickcode
                            // The code row and its 300×300 QR bitmap appear only when the pick
                            // code is non-empty.
                            if (!TextUtils.isEmpty(qrcode)) {
                                linCard.visibility = View.VISIBLE
                                ivQrcode.setImageBitmap(createQRImage(qrcode, 300, 300))
                            }

                        }
                        // 显示图片
                        if (!TextUtils.isEmpty(data.productGroupPicture)) {
                            // The field holds comma-separated URLs and only the first is loaded;
                            // for "a.jpg,b.jpg" it loads a.jpg.
                            val ss = data.productGroupPicture.split(",")
                            Glide.with(context)
                                    .load(ss[0])
                                    .into(ivScheduleImg)
                        }
                        // 商家
                        val store = data.store
                        if (store != null) {
                            tvTitle.text = store.name
                            tvTime.text = store.businesshours
                            tvAdress.text = store.address
                            tvYear.text = changeTimeYear(store.openningtime)

                            // 服务
                            serviceInit(store.service)

                            // 标签
                            tvTag.setTags(store.tag, 13.0f)

                            // 点击商家详情
                            conStore.setOnClickListener {
                                // The listener captures this response's store, so the id is fixed
                                // per load.
                                OpenHandler.startStoreDetailActivity(context, store.id)
                            }
                        }

                        // 支付key
                        val payment = data.payment
                        if (payment != null) {
                            paymentKey = payment.providerkey
                        }
                    }
                })
    }


    /**
     * Builds a new adapter on each call, laid out as a two-column grid with one cell per
     * comma-separated entry. For example, "wifi,parking" gives two cells, while an empty string
     * still gives one empty cell because Kotlin's split returns [""].
     */
    fun serviceInit(service: String) {
        val adapter = BusinessAdapter(context, arrayListOf())
        serviceRecy.layoutManager = GridLayoutManager(context, 2)
        serviceRecy.adapter = adapter
        val serviceList = service.split(",")
        val serviceInfoItems = mutableListOf<MultiItemEntity>()
        for (i in serviceList) {
            serviceInfoItems.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, i))
        }
        adapter.setNewData(serviceInfoItems)
    }

    override fun onClick(v: View) {
        if (v == ivBack) {
            finish()
        } else if (v == tvRefund) {
            // Opens the refund screen without extras.
            startActivity(Intent(context, OrderRefundActivity().javaClass))
        } else if (v == tvComment) {
            val text = tvComment.text.toString()
            // Dispatches on the visible label, so these strings must equal those set in
            // onResponse; any other label does nothing.
            when (text) {
                "取消订单" -> {
                    handleOrder("是否取消此订单？")
                }
                "删除订单" -> {
                    handleOrder("是否删除此订单？")
                }
                "评价" -> {
                    // The comment screen gets the first item's product id together with the order
                    // id.
                    val intent = Intent(context, OrderCommentActivity().javaClass)
                    intent.putExtra("sourceId", sourceId)
                    intent.putExtra("orderId", orderId)
                    startActivity(intent)
                }
            }

        } else if (v == tvPay) {
            OpenHandler.startOrderPayActivity(context, orderId, price)
        } else if (v == ivQrcode) {
            OpenHandler.showQrcodeDiolog(qrcode, context)
        }
    }


    /**
     * 处理订单
     */

    fun handleOrder(title: String) {
        // The action is chosen by a keyword in title, so each prompt passed in must contain the
        // cancel or delete word.
        OpenHandler.showExitDiolog(title, context, object : BaseCallback {
            override fun onSuccess(success: Boolean) {
                if (title.contains("取消")) {
                    OrderHander().closeOrderForApp(orderId, object : BaseCallback {
                        override fun onSuccess(success: Boolean) {
                            // Only a successful request closes the screen and tells the other
                            // listeners to refresh.
                            if (success) {
                                finish()
                                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ORDER_REFRESH))
                            }
                        }
                    })
                } else if (title.contains("删除")) {
                    OrderHander().removeOrder(orderId, object : BaseCallback {
                        override fun onSuccess(success: Boolean) {
                            if (success) {
                                finish()
                                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ORDER_REFRESH))
                            }
                        }
                    })
                }
            }
        })
    }


}
