/*
 * Lets the user choose a payment method and submit the order handed over by OrderCommitActivity.
 * init reads product, store, count, price and coupon id from the intent, sets up the list and
 * loads the payment methods through listForApi. Tapping a row stores its providerkey in paymentKey
 * and highlights the row through selectPosition. The pay button requires a paymentKey, then
 * saveForApi posts the order, adding couponUserId only when it is positive, and disables the
 * button until the call returns. common handles the reply: it saves the order number, opens
 * OrderPaySucActivity for a successful balance payment, or passes payInfo to PayHandler for the
 * other methods.
 */
package com.caldalix.pickhim.ui.center

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.OrderSaveResponse
import com.caldalix.pickhim.http.PayStyleResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.pay.PayHandler
import com.caldalix.pickhim.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// 支付页面
class OrderPayActivity : BaseActivity() {
    var productId: Int = 0
    var couponUserId: Int = 0
    var storeId: Int = 0
    var price: Double = 0.0
    var count: Int = 0
    /**
     * Stays empty until a row is tapped, and the pay button will not submit while it is empty;
     * common compares it with "balance" and "wechatapp".
     */
    var paymentKey: String = ""
    lateinit var payHandler: PayHandler
    lateinit var listAdapter: PayStyleAdapter

    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "支付订单"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tvPay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(paymentKey)) {
                    showToast("请选择支付方式！")
                    return
                }
                saveForApi()
            }
        })
        payHandler = PayHandler(getContext())

        productId = intent.getIntExtra("productId", 0)
        storeId = intent.getIntExtra("storeId", 0)
        // Defaults to 1 when the extra is absent; OrderCommitActivity sends 1.
        count = intent.getIntExtra("count", 1)
        // This amount already has any coupon reduction applied; it is only displayed here and is
        // not sent with the order.
        price = intent.getDoubleExtra("price", 0.0)
        couponUserId = intent.getIntExtra("couponUserId", 0)
        findViewById<TextView>(R.id.tvPrice).text = Utils.getTwoPrice(price)
        findViewById<RecyclerView>(R.id.payRecyclerview).layoutManager = LinearLayoutManager(getContext())
        listAdapter = PayStyleAdapter(getContext(), arrayListOf())
        listAdapter.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int) {
                // The cast relies on every item being a BaseMultiItemEntity, which holds because
                // listForApi adds only those.
                val entity = adapter?.data?.get(position) as (BaseMultiItemEntity)
                // Rows without a payStyle are ignored and leave the current selection unchanged.
                val item = entity.payStyle ?: return
                listAdapter.selectPosition = position
                // A full refresh redraws both the newly selected row and the previously selected
                // one.
                listAdapter.notifyDataSetChanged()
                paymentKey = item.providerkey
            }
        })
        findViewById<RecyclerView>(R.id.payRecyclerview).adapter = listAdapter

        listForApi()
    }

    fun listForApi() {
        RetrofitService.instance.listForApi().enqueue(object : Callback<PayStyleResponse> {
            override fun onFailure(call: Call<PayStyleResponse>?, t: Throwable?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
            }

            override fun onResponse(call: Call<PayStyleResponse>?, response: Response<PayStyleResponse>?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                val result = response?.body()

                result?.data?.let {
                    val items = arrayListOf<MultiItemEntity>()
                    for (item in it) {
                        // Each method is wrapped with the same view type, COMMON_TYPE_ITEM_0.
                        items.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, item))
                    }

                    // Replaces the adapter's data; when data is null the list stays empty and
                    // paymentKey cannot be set.
                    listAdapter.setNewData(items)
                }
            }
        })
    }

    /**
     * 接口:提交订单，有优惠券时一并提交优惠券id
     */
    fun saveForApi() {
        // Disabling the button blocks repeat submits while the request is in flight; every
        // callback turns it back on.
        findViewById<TextView>(R.id.tvPay).isClickable = false
        // A couponUserId of 0 means no coupon, so the overload without a coupon id is used.
        if (couponUserId > 0) {
            RetrofitService.instance.saveForApi(productId, storeId, count, paymentKey, couponUserId).enqueue(object :
                Callback<OrderSaveResponse> {
                override fun onFailure(call: Call<OrderSaveResponse>?, t: Throwable?) {
                    findViewById<TextView>(R.id.tvPay).isClickable = true
                }

                override fun onResponse(call: Call<OrderSaveResponse>?, response: Response<OrderSaveResponse>?) {
                    findViewById<TextView>(R.id.tvPay).isClickable = true
                    val result = response?.body()
                    common(result)
                }
            })
        } else {
            RetrofitService.instance.saveForApi(productId, storeId, count, paymentKey).enqueue(object :
                Callback<OrderSaveResponse> {
                override fun onFailure(call: Call<OrderSaveResponse>?, t: Throwable?) {
                    println("saveForApi==$t")
                    findViewById<TextView>(R.id.tvPay).isClickable = true
                }

                override fun onResponse(call: Call<OrderSaveResponse>?, response: Response<OrderSaveResponse>?) {
                    findViewById<TextView>(R.id.tvPay).isClickable = true
                    val result = response?.body()
                    common(result)
                }
            })
        }
    }

    fun common(result: OrderSaveResponse?) {
        if (result != null) {
            // errorMsg is shown for every non-null reply, whether or not it succeeded.
            showToast(result.errorMsg)
            result.data?.also { data ->
                ConfigKeep.putString("orderno", data.order!!.orderno)
                if (paymentKey.equals("balance")) {
                    // 余额支付
                    if (result.success) {
                        // For a balance payment, this screen closes only on success; on failure
                        // the user stays here after the toast.
                        finish()
                        startActivity(Intent(getContext(), OrderPaySucActivity::class.java))
                    }
                } else {
                    // 第三方支付
                    data?.payInfo?.let {
                        ConfigKeep.putInt("payStyle", 1)
                        if (paymentKey.equals("wechatapp")) {
                            // "wechatapp" receives the whole payInfo; any other non-balance key
                            // receives only payInfo.body, passed to payZHifubao.
                            PayHandler(getContext()).payWxObject(it)
                        } else {
                            PayHandler(getContext()).payZHifubao(it.body)
                        }
                    }
                }
            }
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_order_pay
    }
}
