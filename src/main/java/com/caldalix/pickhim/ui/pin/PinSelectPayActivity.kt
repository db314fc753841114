/*
 * Lets the user choose how to pay for a pin order and then submits the payment. init reads the
 * order from the intent, fills the header and list, then calls balanceAccountlogListForCustomer.
 * That call fetches the balance and, whether or not it succeeds, calls listForApi, so totalMoney
 * is set before the balance row's label is built. Tapping a row stores its providerkey in payType,
 * and tvNext sends orderNo with payType. common then either finishes a balance payment directly or
 * hands payInfo to PayHandler, and a later MSG_PIN_PAY_SUC event closes the screen the same way.
 */
package com.caldalix.pickhim.ui.pin

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.BalanceLogResponse
import com.caldalix.pickhim.http.OrderSaveResponse
import com.caldalix.pickhim.http.PayStyleResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.center.PayStyleAdapter
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.pay.PayHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.Utils

import kotlinx.android.synthetic.main.activity_ac_selectpay_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PinSelectPayActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set by the balance request before the pay list loads; stays 0 if that request fails or has
     * no customer, so the balance row then shows zero.
     */
    var totalMoney: Double = 0.toDouble()//总余额
    /**
     * providerkey of the selected row; empty means nothing is chosen, and onClick refuses to
     * submit in that case.
     */
    var payType: String = ""

    var orderNo: String = ""
    var pic: String = ""
    // Activity already declares getTitle(), so the getter gets its own JVM name
    @get:JvmName("getTitle_2")
    var title: String = ""
    var price: String = ""

    lateinit var payHandler: PayHandler

    lateinit var listAdapter: PayStyleAdapter

    /**
     * Runs on the main thread while registered, from init until onDestroy; it ends like a
     * successful balance payment in common, opening the team screen at 0 and closing this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.MSG_PIN_PAY_SUC) {
            OpenHandler.startTaTeamActivity(context!!, 0)
            finish()
        }
    }

    override fun init() {
        EventBusUtil.register(this)

        tvCenterTitle.text = "选择支付"
        // The caller must supply the orderNo, pic, title and price extras, because each is
        // assigned to a non-null String field.
        orderNo = intent.getStringExtra("orderNo")
        pic = intent.getStringExtra("pic")
        title = intent.getStringExtra("title")
        price = intent.getStringExtra("price")
        tvTitle.text = title
        tvPrice.text = Utils.getTwoPrice(price)
        GlideUtil.loaderImage(context, pic, ivImg)
        payHandler = PayHandler(context)


        payRecyclerview.layoutManager = LinearLayoutManager(context)
        listAdapter = PayStyleAdapter(context, ArrayList())
        // Rows without a payStyle are ignored; otherwise the row is marked selected and redrawn,
        // and its providerkey becomes the payType sent on submit.
        listAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            val multiItemEntity = adapter.data[i] as BaseMultiItemEntity
            val payStyle = multiItemEntity.payStyle ?: return@OnItemClickListener
            listAdapter.setSelectPosition(i)
            listAdapter.notifyDataSetChanged()
            payType = payStyle.providerkey
        })
        payRecyclerview.adapter = listAdapter

        ivBack.setOnClickListener(this)
        tvNext.setOnClickListener(this)

        // Starts the request chain; the list stays empty and the loading layout stays visible
        // until listForApi gets a reply.
        balanceAccountlogListForCustomer()
    }

    override fun getViewLayoutId(): Int = R.layout.activity_ac_selectpay_list

    fun balanceAccountlogListForCustomer() {
        RetrofitService.getInstance().getAccountlogListForCustomer().enqueue(object : Callback<BalanceLogResponse> {
            override fun onResponse(call: Call<BalanceLogResponse>?, response: Response<BalanceLogResponse>?) {
                val result = response?.body()
                if (result != null && result.data != null && result.data!!.customer != null) {
                    totalMoney = result.data!!.customer!!.basicMoney
                }
                // Both callbacks call listForApi, so the list loads even without a balance, and
                // only after totalMoney has had its chance to be set.
                listForApi()
            }

            override fun onFailure(call: Call<BalanceLogResponse>?, t: Throwable?) {
                listForApi()
            }
        })
    }

    fun listForApi() {
        RetrofitService.getInstance().listForApi().enqueue(object : Callback<PayStyleResponse> {
            override fun onResponse(call: Call<PayStyleResponse>?, response: Response<PayStyleResponse>?) {
                // The loading layout is hidden on every reply, including ones with no body or no
                // data.
                loading_layout.visibility = View.GONE
                val result = response?.body()
                if (result != null && result.data != null) {
                    val list = result.data

                    val templist = ArrayList<MultiItemEntity>()
                    for (i in list!!.indices) {
                        val payStyle = list[i]
                        // Only the balance entry is renamed: its name gets the balance appended in
                        // parentheses as formatted by Utils.getTwoPrice, e.g. a totalMoney of 12.5
                        // appears after the name.
                        if (payStyle.providerkey == "balance") {
                            payStyle.name = payStyle.name + " (" + Utils.getTwoPrice(totalMoney) + ")"
                        }
                        // Every entry uses the same item type, so all rows share one layout.
                        templist.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, payStyle))
                    }
                    listAdapter.setNewData(templist)
                }
            }

            override fun onFailure(call: Call<PayStyleResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    override fun onClick(v: View) {
        if (v == ivBack) {
            finish()
        } else if (v == tvNext) {
            if (TextUtils.isEmpty(payType)) {
                showToast("请选择支付方式！")
                return
            }
            // Disabled while the request is in flight so it cannot be sent twice; both callbacks
            // enable it again.
            tvNext.isClickable = false
            RetrofitService.getInstance().getPinPayOrder(orderNo, payType).enqueue(object : Callback<OrderSaveResponse> {
                override fun onResponse(call: Call<OrderSaveResponse>, response: Response<OrderSaveResponse>) {
                    tvNext.isClickable = true
                    val result = response.body()
                    common(result)
                }

                override fun onFailure(call: Call<OrderSaveResponse>, t: Throwable) {
                    tvNext.isClickable = true
                }
            })
        }
    }

    /**
     * Any non-null reply shows its errorMsg first, even on success. A balance payment moves on
     * only when success is true. Other methods stop after the toast if data or payInfo is missing.
     * A payType of wechatapp goes to payWxObject, and any other key goes to payZHifubao with
     * payInfo's body.
     */
    fun common(result: OrderSaveResponse?) {
        if (result != null) {
            showToast(result.errorMsg)
            if (payType == "balance") {//余额支付
                if (result.success) {
                    OpenHandler.startTaTeamActivity(context!!, 0)
                    finish()
                }
            } else {
                val data = result.data
                if (data == null || data.payInfo == null) {
                    return
                }
                // Stored before the external payment starts, so it is set whatever that payment's
                // outcome.
                ConfigKeep.putInt("payStyle", 5)
                if (payType == "wechatapp") {
                    PayHandler(context).payWxObject(data.payInfo!!)
                } else {
                    PayHandler(context).payZHifubao(data.payInfo!!.body)
                }
            }

        }
    }
}
