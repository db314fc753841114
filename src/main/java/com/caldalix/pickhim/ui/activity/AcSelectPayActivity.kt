/*
 * Shows one activity item (image, title, price), lets the user pick a payment method and places a
 * unified order with it. On start the customer's balance is fetched first, and only then the
 * payment methods, so the balance row's label can include the amount; a failed balance call still
 * loads the list. Tapping a row stores its provider key in payType, which the next button sends
 * along with orderNo. A balance order opens the success screen directly, other providers get the
 * returned payInfo through PayHandler, and a MSG_Ac_SIGN_SUC event also opens that screen.
 * EventBus registration in init is paired with unregistration in onDestroy.
 */
package com.caldalix.pickhim.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.PaymentBean
import com.caldalix.pickhim.http.BalanceLogResponse
import com.caldalix.pickhim.http.OrderSaveResponse
import com.caldalix.pickhim.http.PayStyleResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.center.PayStyleAdapter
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

class AcSelectPayActivity : BaseActivity(), View.OnClickListener {
    override fun getViewLayoutId(): Int {
        return R.layout.activity_ac_selectpay_list
    }

    /**
     * Filled from intent extras in init and passed on to the success screen.
     */
    var pic: String = ""
    // getter renamed so it does not collide with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title: String = ""
    var id: String = ""
    var price: String = ""
    var orderNo: String = ""

    // provider key of the selected payment method
    var payType: String = ""
    /**
     * Stays 0.0 when the balance request fails or returns no customer, and the balance label is
     * then built from 0.0.
     */
    var totalMoney: Double = 0.0

    lateinit var listAdapter: PayStyleAdapter
    lateinit var payHandler: PayHandler

    override fun init() {
        EventBusUtil.register(this)
        tvCenterTitle.text = "选择支付"

        // The caller must supply all five extras, because these properties are non-null Strings.
        orderNo = intent.getStringExtra("orderNo")
        pic = intent.getStringExtra("pic")
        title = intent.getStringExtra("title")
        price = intent.getStringExtra("price")
        id = intent.getStringExtra("id")

        tvTitle.text = title
        tvPrice.text = Utils.getTwoPrice(price)
        GlideUtil.loaderImage(getContext(), pic, ivImg)
        payHandler = PayHandler(getContext())


        payRecyclerview.layoutManager = LinearLayoutManager(getContext())
        listAdapter = PayStyleAdapter(getContext(), ArrayList())

        // Only rows whose entity has a payStyle change the selection, and notifyDataSetChanged
        // redraws every row so the highlight moves.
        listAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = adapter.data[position] as BaseMultiItemEntity
            entity.payStyle?.let {
                listAdapter.setSelectPosition(position)
                listAdapter.notifyDataSetChanged()
                payType = it.providerkey

            }
        }

        payRecyclerview.adapter = listAdapter

        ivBack.setOnClickListener(this)
        tvNext.setOnClickListener(this)


        // Starts the chain: the balance request runs first, then listForApi from either of its
        // callbacks.
        balanceAccountlogListForCustomer()

    }

    fun balanceAccountlogListForCustomer() {
        RetrofitService.getInstance().getAccountlogListForCustomer().enqueue(object : Callback<BalanceLogResponse> {
            override fun onFailure(call: Call<BalanceLogResponse>?, t: Throwable?) {

                // The methods still load here, and totalMoney keeps its last value.
                listForApi()

            }

            override fun onResponse(call: Call<BalanceLogResponse>?, response: Response<BalanceLogResponse>?) {
                val result = response?.body()

                if (result != null) {
                    result.data?.let {
                        it.customer?.let {
                            totalMoney = it.basicMoney
                        }
                    }

                }
                //加载支付方式
                listForApi()

            }

        })

    }


    fun listForApi() {
        RetrofitService.getInstance().listForApi().enqueue(object : Callback<PayStyleResponse> {
            override fun onFailure(call: Call<PayStyleResponse>?, t: Throwable?) {
                // The loading overlay is hidden on both outcomes; on failure the list stays empty.
                loading_layout.visibility = View.GONE
            }

            override fun onResponse(call: Call<PayStyleResponse>?, response: Response<PayStyleResponse>?) {
                loading_layout.visibility = View.GONE

                val result = response?.body()

                result?.data?.let {
                    val list: ArrayList<PaymentBean> = it

                    val dataList = ArrayList<MultiItemEntity>()

                    list.forEach {


                        // For example, a balance entry named "Balance" with totalMoney 12.5
                        // becomes "Balance (" + Utils.getTwoPrice(12.5) + ")".
                        if (it.providerkey == "balance") {
                            it.name = it.name + " (" + Utils.getTwoPrice(totalMoney) + ")"
                        }

                        // Each method is wrapped as a COMMON_TYPE_ITEM_0 entity, so the click
                        // listener can read payStyle back from it.
                        val entity1 = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, it)
                        dataList.add(entity1)

                    }

                    listAdapter.setNewData(dataList)
                }
            }

        })

    }

    /**
     * Delivered on the main thread because the handler starts an activity and finishes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.MSG_Ac_SIGN_SUC) {
            startActivity(Intent(getContext(), AcSucWebActivity().javaClass)
                    .putExtra("id", id)
                    .putExtra("price", price))
            finish()

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    override fun onClick(v: View) {
        if (v == ivBack) {
            finish()
        } else if (v == tvNext) {
            // payType stays empty until a row is tapped, so no order request is made before then.
            if (TextUtils.isEmpty(payType)) {
                showToast("请选择支付方式！")
                return
            }
            // Disabled while the request is in flight so repeated taps cannot create duplicate
            // orders; both callbacks turn it back on.
            tvNext.isClickable = false
            RetrofitService.getInstance().unifiedOrder("activities", orderNo, payType).enqueue(object : Callback<OrderSaveResponse> {
                override fun onFailure(call: Call<OrderSaveResponse>, t: Throwable) {
                    tvNext.isClickable = true
                }

                override fun onResponse(call: Call<OrderSaveResponse>, response: Response<OrderSaveResponse>) {
                    tvNext.isClickable = true

                    val result = response.body()
                    common(result)


                }
            })


        }

    }

    /**
     * A null body does nothing. Otherwise errorMsg is always shown, whether or not the order
     * succeeded.
     */
    fun common(result: OrderSaveResponse?) {
        result?.also {
            showToast(it.errorMsg)

            //如果是余额支付了
            if (payType == "balance") {
                // For balance, the order response itself is the payment result, so success goes
                // straight to the success screen.
                if (it.success) {
                    startActivity(Intent(getContext(), AcSucWebActivity().javaClass)
                            .putExtra("id", id)
                            .putExtra("price", price))
                    finish()
                }
            } else {
                // Non-balance orders continue only when the response carries payInfo; otherwise
                // the toast is the only feedback.
                it.data?.let {
                    it.payInfo?.let {
                        ConfigKeep.putInt("payStyle", 4)
                        // wechatapp gets the whole payInfo object, and every other non-balance key
                        // gets only payInfo.body.
                        if (payType == "wechatapp") {
                            PayHandler(getContext()).payWxObject(it)
                        } else {
                            PayHandler(getContext()).payZHifubao(it.body)
                        }

                    }
                }
            }

        }
    }


}
