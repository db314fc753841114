/*
 * Lets the user pick a payment method for an existing order and submit payment for it. init reads
 * orderId and price from the launching intent, shows the price, sets up the adapter and then calls
 * listForApi to fill the list. Tapping a row stores its providerkey in paymentKey, and the pay
 * button needs that key before saveForApi sends orderId and paymentKey. The reply either closes
 * the screen after a successful balance payment or hands payInfo to PayHandler.
 */
package com.caldalix.pickhim.ui.user

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.OrderSaveResponse
import com.caldalix.pickhim.http.PayStyleResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.center.PayStyleAdapter
import com.caldalix.pickhim.ui.pay.PayHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderWaitPayCommitActivity: BaseActivity(){

    lateinit var listAdapter: PayStyleAdapter

    /**
     * Stays 0 when the intent has no "orderId" extra, and that 0 is still sent to waitOrderPay.
     */
    var orderId = 0

    var price = 0.0

    lateinit var payHandler : PayHandler

    override fun getViewLayoutId(): Int {
        return R.layout.activity_order_pay
    }

    override fun init() {
        val tvCenterTitle = findViewById<TextView>(R.id.tvCenterTitle)
        tvCenterTitle.text = "支付订单"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvPay).setOnClickListener {
            // paymentKey stays empty until a row with a non-null payStyle is tapped, so payment is
            // blocked until then.
            if(TextUtils.isEmpty(paymentKey)) {
                showToast("请选择支付方式！")
                return@setOnClickListener
            }
            saveForApi()
        }

        payHandler = PayHandler(getContext())

        orderId = intent.getIntExtra("orderId", 0)
        price = intent.getDoubleExtra("price", 0.0)
        val tvPrice = findViewById<TextView>(R.id.tvPrice)
        tvPrice.text = Utils.getTwoPrice(price)
        findViewById<RecyclerView>(R.id.payRecyclerview).layoutManager = LinearLayoutManager(getContext())
        listAdapter = PayStyleAdapter(getContext(), arrayListOf())
        // Rows without a payStyle are ignored, which leaves the selection and paymentKey
        // unchanged.
        listAdapter.setOnItemClickListener { adapter, _, position ->
            val payStyleEntity = adapter.data[position] as BaseMultiItemEntity
            val payStyleBean = payStyleEntity.payStyle
            if(payStyleBean == null) {
                return@setOnItemClickListener
            }
            listAdapter.setSelectPosition(position)
            listAdapter.notifyDataSetChanged()
            paymentKey = payStyleBean.providerkey
        }
        findViewById<RecyclerView>(R.id.payRecyclerview).adapter = listAdapter

        listForApi()
    }

    /**
     * Holds the selected row's providerkey; saveForApi compares it with "balance" and "wechatapp",
     * and any other key goes to the payZHifubao path.
     */
    var paymentKey = ""

    // 获取支付方式
    fun listForApi() {
        RetrofitService.getInstance().listForApi().enqueue(object : Callback<PayStyleResponse>{

            override fun onFailure(call: Call<PayStyleResponse>?, t: Throwable?) {
                // The loading overlay is hidden on both failure and response; after a failure the
                // list stays empty.
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
            }

            override fun onResponse(call: Call<PayStyleResponse>?,
                                    response: Response<PayStyleResponse>?
            ) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                val data = response?.body()
                // A null body or null data list leaves the adapter with its empty starting list.
                if(data?.data == null) {
                    return
                }
                val datas = data.data!!
                val mData = arrayListOf<MultiItemEntity>()
                datas.forEach {
                    // Every pay style is wrapped with the same item type, COMMON_TYPE_ITEM_0.
                    mData.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, it))
                }
                listAdapter.setNewData(mData)
            }
        })
    }

    // 支付订单
    fun saveForApi() {
        // Disabled before the request so a second tap can't send another payment while one is in
        // flight; both callbacks enable it again.
        findViewById<TextView>(R.id.tvPay).isClickable = false
        RetrofitService.getInstance().waitOrderPay(orderId, paymentKey)
            .enqueue(object : Callback<OrderSaveResponse>{
            override fun onResponse(call: Call<OrderSaveResponse>?,
                                    response: Response<OrderSaveResponse>?) {
                // Any answer lets the user pay again, as on OrderPayActivity.
                findViewById<TextView>(R.id.tvPay).isClickable = true
                val data = response?.body()
                if(data == null) {
                    return
                }
                // errorMsg is shown for every non-null body, successful or not, before the outcome
                // is checked.
                showToast(data.errorMsg)
                if (null != data.data) {
                    val orderSaveBean = data.data
                    // A balance payment closes the screen only when success is true; otherwise the
                    // user stays here. The refresh event is posted before finish so listening
                    // screens can reload the order.
                    if(paymentKey == "balance") {
                        if(data.success) {
                            EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ORDER_REFRESH))
                            finish()
                        }
                    }else {
                        // Other methods need payInfo; if it is missing, the method returns with
                        // only the toast shown.
                        if(orderSaveBean == null || orderSaveBean.payInfo == null) {
                            return
                        }
                        ConfigKeep.putInt("payStyle", 3)
                        if(paymentKey == "wechatapp") {
                            // "wechatapp" gets the whole payInfo object, while every other key
                            // passes only payInfo.body.
                            PayHandler(getContext()).payWxObject(orderSaveBean.payInfo!!)
                        }else {
                            PayHandler(getContext()).payZHifubao(orderSaveBean.payInfo!!.body)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<OrderSaveResponse>?, t: Throwable?) {
                findViewById<TextView>(R.id.tvPay).isClickable = true
                showToast("网络异常，请稍后重试！")
            }
        })
    }
}
