/*
 * Renders eight kinds of list row from one list of BaseMultiItemEntity: section titles, point
 * tasks, yearly point summaries with their entries, product cards, receipt addresses and point
 * orders. The init block gives each view type constant a layout, and convert switches on the same
 * constants, reads the matching field of the entity, and returns without binding when that field
 * is null. Address and order rows send requests through RetrofitService or OrderHander. On success
 * they post a MessageEvent through EventBusUtil so listeners reload, except address delete, which
 * removes its row here.
 */
package com.caldalix.pickhim.ui.integral

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.OrderType
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_1
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_2
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_3
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_4
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_5
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_6
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_7
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_8
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.handler.OrderHander
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.RatioImageView
import com.caldalix.pickhim.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @Description: 积分
 */
class IntegralAdapter(mContext:Context?, datas: ArrayList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    /**
     * Click listener for the year text of summary rows. It is read during each bind, so setting it
     * only affects rows bound afterwards, and while it is null no listener is attached.
     */
    var monThClickLisener:IntegralRecordsActivity.MonThClickLisener?=null
    /**
     * The view type constants here must be the same ones convert branches on, since each decides
     * both the inflated layout and which entity field is read.
     */
    init {
        addItemType(COMMON_TYPE_ITEM_1, R.layout.item_common_label_title)
        addItemType(COMMON_TYPE_ITEM_2, R.layout.item_integral_task)
        addItemType(COMMON_TYPE_ITEM_3, R.layout.item_integral_records_parent)
        addItemType(COMMON_TYPE_ITEM_4, R.layout.item_integral_records_child)
        addItemType(COMMON_TYPE_ITEM_5, R.layout.item_integral_shop_list)
        addItemType(COMMON_TYPE_ITEM_6, R.layout.item_integral_shop_list_double)
        addItemType(COMMON_TYPE_ITEM_7, R.layout.item_receipt_address_list)
        addItemType(COMMON_TYPE_ITEM_8, R.layout.item_user_order_list)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Every item is cast, so the list may hold only BaseMultiItemEntity instances; any other
        // MultiItemEntity would throw ClassCastException here.
        val entity = item as BaseMultiItemEntity
        when(helper.itemViewType){
            // Title rows show only the entity's string.
            COMMON_TYPE_ITEM_1-> helper.setText(R.id.tvTitle,entity.string)
            COMMON_TYPE_ITEM_2->{
                val task = entity.task?:return
                helper.setText(R.id.tvName,task.name)
                // The task's point value is shown after a fixed label prefix.
                helper.setText(R.id.tvPoint,"积分+ ${task.point}")
            }
            COMMON_TYPE_ITEM_3->{
                val integralInnerData = entity.integralInnerData?:return

                val tvData = helper.getView<TextView>(R.id.tvData)
                tvData.text = integralInnerData.year
                // apply runs only when a listener has been set, so rows bound earlier keep
                // whatever listener their view already had.
                monThClickLisener?.apply {
                    tvData.setOnClickListener(this)
                }
                // TextUtils.isEmpty treats null and "" alike, so a missing income total shows as
                // "0".
                helper.setText(R.id.tvTotal,if(TextUtils.isEmpty(integralInnerData.incomeTotal)) "0" else integralInnerData.incomeTotal)
                // Every "-" is stripped, so a consumed total of "-120" displays as "120".
                helper.setText(R.id.tvUse,if(TextUtils.isEmpty(integralInnerData.consumTotal)) "0" else integralInnerData.consumTotal.replace("-",""))
            }
            COMMON_TYPE_ITEM_4->{
                val integral = entity.integral?:return
                helper.setText(R.id.tvDetail,integral.source)
                helper.setText(R.id.tvDate,integral.addtime)
                val tvAmount = helper.getView<TextView>(R.id.tvAmount)
                // The colour is chosen by the sign text: "-50" gets colorYellow, while "50" or
                // "+50" gets colorRed.
                if(integral.quantity.contains("-")){
                    tvAmount.setTextColor(ContextCompat.getColor(mContext,R.color.colorYellow))
                }else{
                    tvAmount.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed))
                }
                // The quantity is shown as received, sign included.
                tvAmount.text = integral.quantity.toString()
            }
            COMMON_TYPE_ITEM_5,COMMON_TYPE_ITEM_6->{
                val product = entity.product ?:return
                val ivImage = helper.getView<RatioImageView>(R.id.ivImage)
                // pictures is a comma-separated list and only the first entry is used, e.g.
                // "a.jpg,b.jpg" gives "a.jpg". An empty value passes "" to GlideUtil.
                val imageUrl = if(!TextUtils.isEmpty(product.pictures)) product.pictures.split(",")[0] else ""
                GlideUtil.loaderImage(mContext,imageUrl,ivImage)
                helper.setText(R.id.tvProductName,product.name)
                helper.setText(R.id.tvAmount,product.price.toString())
                helper.setText(R.id.tvExchange,"已售 : ${product.sale}")
                helper.itemView.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        // Opens the product detail screen, passing the product id under the "id"
                        // extra.
                        val intent = Intent(mContext, IntegralDetailActivity().javaClass)
                        intent.putExtra("id",product.id)
                        mContext.startActivity(intent)
                    }
                })
            }
            COMMON_TYPE_ITEM_7->{
                val address = entity.address ?:return
                helper.setText(R.id.receiptName,address.receiver)
                helper.setText(R.id.receiptPhone,address.telephone)
                // The four address parts are joined with no separator between them.
                helper.setText(R.id.receiptDes,address.province+address.city+address.area+address.address)
                val cbDefault = helper.getView<CheckBox>(R.id.cbDefault)
                // The listener is removed before isChecked is set, so restoring the stored default
                // state on a recycled view does not fire a listener and send an update request.
                cbDefault.setOnCheckedChangeListener(null)
                // Only isdefault == 1 counts as default; any other value shows unchecked with
                // colorBaseInfo text.
                if(address.isdefault == 1){
                    cbDefault.isChecked = true
                    cbDefault.setTextColor(ContextCompat.getColor(mContext,R.color.colorOrange))
                }else{
                    cbDefault.isChecked = false
                    cbDefault.setTextColor(ContextCompat.getColor(mContext,R.color.colorBaseInfo))
                }
                cbDefault.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                        // The whole address is resent with only the default flag changed (1 when
                        // checked, 0 when not). The checkbox colour is not changed here, so the
                        // displayed state relies on whoever handles MSG_REFRESH_ADDRESS reloading
                        // the list.
                        RetrofitService.getInstance().receivingaddressUpdateById(address.id,
                                address.receiver,address.telephone,address.province,address.city,address.area,address.address,if(isChecked) 1 else 0)
                                .enqueue(object : Callback<BaseResponse?> {
                                    override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                                        response?.body()?.apply {
                                            if(this.success){
                                                // The refresh event is posted only when the response
                                                // body reports success.
                                                EventBusUtil.postEvent(
                                                        MessageEvent(
                                                                MessageEvent.MSG_REFRESH_ADDRESS
                                                        )
                                                )
                                            }
                                        }
                                    }
                                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {

                                    }
                                })
                    }
                })
                helper.getView<TextView>(R.id.tvEdit).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The edit screen gets the address id so it can load that address.
                        OpenHandler.startAddressAddActivity(mContext,address.id)
                    }
                })
                helper.getView<TextView>(R.id.tvDelete).setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The delete request is sent only after the confirmation dialog calls back
                        // with true.
                        OpenHandler.showExitDiolog("确定删除此地址信息？",mContext, object :
                                BaseCallback {
                            override fun onSuccess(success: Boolean) {
                                if(success){
                                    RetrofitService.getInstance().receivingaddressrRemoveById(address.id)
                                        .enqueue(object :Callback<BaseResponse?>{
                                            override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                                                response?.body()?.apply {
                                                    // The server's message is toasted, and the row below
                                                    // is removed whenever a body arrives, whatever its
                                                    // success flag.
                                                    Toast.makeText(mContext,this.errorMsg,Toast.LENGTH_SHORT).show()
                                                    // The row's item is looked up when the delete
                                                    // response arrives, so rows removed earlier, or a
                                                    // row rebound to another item, are accounted for.
                                                    val index = this@IntegralAdapter.data.indexOf(item)
                                                    // indexOf returns -1 when the item is no longer in
                                                    // data, in which case nothing is removed.
                                                    if (index >= 0) remove(index)
                                                }
                                            }

                                            override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {

                                            }
                                        })
                                }
                            }
                        })
                    }
                })
            }
            COMMON_TYPE_ITEM_8->{
                val order = entity.order ?: return
                 helper.setText(R.id.tvTitle,order.productName)
                 helper.setText(R.id.tvNum,"数量：${order.buyCount}")
                 helper.setText(R.id.tvData,"下单时间：${order.addtime}")
                 helper.setText(R.id.tvBianHao,"订单编号：${order.orderno}")
                 helper.setText(R.id.tvTotalPrice, "总价:${order.totalprice}积分")
                 // Utils maps the numeric order status to its display text.
                 helper.setText(R.id.tvOrderStatus,Utils.getIntOrderStatusText(order.orderStatus))

                val tvOrderType = helper.getView<TextView>(R.id.tvOrderType)
                // The confirm-receipt button is shown only for orders in OREDER_WAIT_USE.
                // Visibility is set in both branches because recycled views keep their last state.
                tvOrderType.text="确认收货"
                if(order.orderStatus == OrderType.OREDER_WAIT_USE){
                    tvOrderType.visibility= View.VISIBLE
                }else{
                    tvOrderType.visibility= View.GONE
                }
                 tvOrderType.setOnClickListener(object: View.OnClickListener {
                     override fun onClick(v: View?) {
                         val orderHander = OrderHander()
                         // The list is not changed directly: a successful completion posts
                         // MSG_INTEGRAL_ORDER_REFRESH, and whoever handles it is expected to
                         // reload the orders.
                         orderHander.completeOrder(order.id,object: BaseCallback{
                             override fun onSuccess(success: Boolean) {
                                 if(success){
                                     EventBusUtil.postEvent(
                                             MessageEvent(
                                                     MessageEvent.MSG_INTEGRAL_ORDER_REFRESH
                                             )
                                     )
                                 }
                             }
                         })
                     }
                 })
                val ivImage = helper.getView<RatioImageView>(R.id.ivPicture)
                // Only the first comma-separated picture is loaded. When the value is empty no
                // load is made, so the image view keeps whatever it last showed.
                if(!TextUtils.isEmpty(order.productGroupPicture)){
                    val split = order.productGroupPicture.split(",")
                    Glide.with(mContext).load(split[0]).into(ivImage)
                }
                // A tap anywhere on the row opens the order detail for this order id.
                helper.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        OpenHandler.startIntOrderDetailActivity(mContext,order.id)
                    }
                })
            }
        }
    }
}
