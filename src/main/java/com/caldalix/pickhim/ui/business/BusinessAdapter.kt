/*
 * Binds a mixed, multi-type list of merchant rows to layouts chosen by view type: orders, course
 * groups and courses, verification records, teachers, store photos, favorites, coupons, group
 * courses, group orders, group members and member avatars. The init block ties each view type to a
 * layout, and convert branches on the holder's view type, casts the item, fills the views and
 * attaches click handlers. Deletes of courses, course groups and photos run a confirm dialog, then
 * a Retrofit call, and on a parsed reply show its message and remove the item from the adapter's
 * data. Photo toggles, coupon changes and group-course deletes report through EventBus
 * MessageEvents instead of editing the list. Level0Item rows expand and collapse through the base
 * adapter, and group-order rows host a nested instance of this adapter for member avatars.
 */
package com.caldalix.pickhim.ui.business

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.makeramen.roundedimageview.RoundedImageView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.data.Level0Item
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.OrderType
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.handler.OrderHander
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.PriceTextView
import com.caldalix.pickhim.utils.RatioImageView
import com.caldalix.pickhim.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The mContext used in convert comes from the base adapter, not from the constructor parameter.
 * That parameter is not declared as a property, so Kotlin makes it visible only to initializers,
 * and nothing here reads it. The caller-owned datas list becomes the adapter's data, which the
 * delete callbacks search and shrink.
 */
class BusinessAdapter(mContext: Context?, datas: ArrayList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    /**
     * Each view type must be registered here before the base adapter can inflate it. Types 9 and
     * 11 share the same card layout but bind differently, while type 10 has its own layout but
     * binds exactly like type 9.
     */
    init {
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, R.layout.item_business_order_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, R.layout.item_business_schedule_parent_noprice)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, R.layout.item_business_verify_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, R.layout.item_teacher_style_list_business)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_business_schedule_parent_business)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, R.layout.item_business_schedule_child_business)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, R.layout.item_business_store_album)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_8, R.layout.item_business_collect)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_9, R.layout.item_business_card_list1)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, R.layout.item_business_card_list2)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_11, R.layout.item_business_card_list1)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_12, R.layout.item_business_pinke)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_13, R.layout.item_business_pin_order)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_14, R.layout.item_business_pin_de_order)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_15, R.layout.item_business_pin_photo)
    }

    /**
     * Dispatch uses the holder's view type, so each branch assumes the item's class matches that
     * type. A Level0Item under any other type, or a plain entity under type 0, throws
     * ClassCastException at the cast. When a branch's payload is null it returns early and leaves
     * the recycled row's views as they were.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val type = helper.itemViewType
        if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_0) {
            val lv0 = item as Level0Item
            // The listener is attached before the null check on parentProd, so even a row without
            // a product can still expand or collapse.
            helper.getView<ConstraintLayout>(R.id.linPrice).setOnClickListener {
                // The position is read when the click happens, not at bind time, so it stays
                // correct after earlier rows are expanded, collapsed or removed.
                val pos = helper.adapterPosition
                if (lv0.isExpanded()) {
                    collapse(pos)
                } else {
                    expand(pos)
                }
            }
            val product = lv0.parentProd ?: return
            helper.setText(R.id.tvTitle, product.name)
            val tvState = helper.getView<TextView>(R.id.tvState)
            Utils.setAuditstatusTextString(tvState, product.auditstatus)
            helper.setText(R.id.tvSchoolTitle, product.tag)
            helper.getView<PriceTextView>(R.id.tvPrice).setPrice(product.price)
            val ivScheduleImg = helper.getView<RatioImageView>(R.id.ivScheduleImg)
            // Only the first entry of a comma-separated picture list is shown. For example,
            // "a.jpg,b.jpg" loads "a.jpg". An empty field passes "" to the loader instead of
            // skipping the load.
            val url = if (!TextUtils.isEmpty(product.picture)) product.picture.split(",")[0] else ""
            GlideUtil.loaderImage(mContext, url, ivScheduleImg)
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_6) {
            val multiItemEntity = item as BaseMultiItemEntity
            val product = multiItemEntity?.product ?:return

            helper.setText(R.id.tvTitle, product.name)
            // Tags stored comma-separated are shown with a spaced bar between them. For example,
            // "math,art" becomes "math   |   art".
            var tag = product.tag.replace(",", "   |   ")
            helper.setText(R.id.tvSchoolTitle, tag)
            val tvDelete = helper.getView<TextView>(R.id.tvBuy)
            helper.setText(R.id.tvSale, product.salesVolume.toString())
            // The shared layout's tvBuy button is relabelled as a delete button for this row type.
            tvDelete.setText("删   除")
            // Deleting takes two steps: the dialog's onSuccess callback must fire before
            // productRemove is sent with the product id.
            tvDelete.setOnClickListener {
                OpenHandler.showExitDiolog("课程删除后无法找回，您确定要删除吗？请谨慎选择！",
                    mContext, object : BaseCallback {
                        override fun onSuccess(success: Boolean) {
                            RetrofitService.instance.productRemove(product.id).enqueue(object : Callback<BaseResponse> {
                                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                                    val baseResponse = response?.body()
                                    baseResponse?.let {
                                        Utils.showToast(mContext, baseResponse.errorMsg)
                                        // The row's item is looked up when the response arrives,
                                        // so rows removed or inserted since binding, or a row
                                        // rebound to another item, are accounted for. Any parsed
                                        // body removes the row and shows its message. A failed call
                                        // or an empty body leaves the row in place and shows nothing.
                                        val index = data.indexOf(item)
                                        if (index >= 0) remove(index)
                                    }
                                }
                                // A failed call is ignored, so the row stays and the user gets no
                                // message.
                                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                                }
                            })
                        }
                    })
            }
            val ivCuXiao = helper.getView<ImageView>(R.id.ivCuXiao)
            val tvPrice = helper.getView<TextView>(R.id.tvPrice)
            val tvPromotionPrice = helper.getView<TextView>(R.id.promotionPrice)
            // The strike-through flag is OR-ed into the paint on every bind, so tvPrice is always
            // drawn crossed out whenever it is visible. Re-applying the flag on a recycled row
            // changes nothing.
            tvPrice.paint.setFlags(tvPrice.paint.getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
            // When originalPrice is false the product is on promotion. The promotion price goes in
            // the main field, the regular price is shown struck through and the promotion badge is
            // visible. Otherwise the regular price goes in the main field, and the badge and
            // struck-through field are hidden.
            if (!product.originalPrice) {
                tvPromotionPrice.text = Utils.getTwoPrice(product.promotionPrice)
                tvPrice.text = Utils.getTwoPrice(product.price)
                ivCuXiao.visibility = View.VISIBLE
                tvPrice.visibility = View.VISIBLE
            } else {
                tvPromotionPrice.text = Utils.getTwoPrice(product.price)
                ivCuXiao.visibility = View.GONE
                tvPrice.visibility = View.GONE
            }
            val tvState = helper.getView<TextView>(R.id.tvState)
            Utils.setAuditstatusTextString(tvState, product.auditstatus)
            // Tapping the row opens the course editor for this product id. The delete button
            // handles its own taps.
            helper.itemView.setOnClickListener { BusiOpenHandler.startCourseProductAddActivity(mContext, product.id) }
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_1) {//订单
            val multiItemEntity = item as BaseMultiItemEntity
            val order = multiItemEntity?.order ?: return

            helper.setText(R.id.tvTitle, order.productName)
            helper.setText(R.id.tvOrderNo, "下单时间：" + order.addtime)
            // Both nickname and telephone are read from the same non-null customer, separated by a
            // single space.
            if (order.customer != null) helper.setText(R.id.tvSubTitle, order.customer!!.nickname + " " + order.customer!!.telephone)

            helper.setText(R.id.tvPrice, Utils.getTwoPrice(order.payPrice))
            helper.setText(R.id.tvOrderStatus, Utils.getBusiOrderStatusText(order.orderStatus))
            val tvPay = helper.getView<TextView>(R.id.tvPay)
            tvPay.setVisibility(View.VISIBLE)
            // The status decides both the button style and the row's tap target below. Orders
            // still waiting to be used get the orange "立即验证" style. Every other status gets the
            // grey "已验证" style.
            if (order.orderStatus == OrderType.OREDER_WAIT_USE) {
                tvPay.setBackgroundResource(R.drawable.common_tag_orange_corner)
                tvPay.setText("立即验证")
                tvPay.setTextColor(ContextCompat.getColor(mContext, R.color.colorOrange))
            } else {
                tvPay.setText("已验证")
                tvPay.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseInfo))
                tvPay.setBackgroundResource(R.drawable.common_tag_grey_white_corner)
            }
            // Padding is set after setBackgroundResource because assigning a background drawable
            // can replace the view's padding with the drawable's own. The values are raw pixels,
            // not dp.
            tvPay.setPadding(20, 8, 20, 8)
            val ivScheduleImg = helper.getView<RatioImageView>(R.id.ivScheduleImg)
            // The image is loaded only when the group picture list is non-empty, and only its
            // first comma-separated entry is used.
            if (!TextUtils.isEmpty(order.productGroupPicture)) {
                val urls = order.productGroupPicture.split(",")
                GlideUtil.loaderImage(mContext, urls[0], ivScheduleImg)
            }

            helper.itemView.setOnClickListener {
                // Orders waiting to be used open the code verification screen. All others open the
                // order detail screen for order.id.
                if (order.orderStatus == OrderType.OREDER_WAIT_USE) {
                    mContext.startActivity(Intent(mContext, CodeVerifyActivity()::class.java))
                } else {
                    OpenHandler.startBusiOrderDetailActivity(mContext, order.id)
                }
            }
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_2) {//课程组
            val multiItemEntity = item as BaseMultiItemEntity
            // For this type the course group is carried in the entity's product field, the same
            // field the course rows use.
            val productGroup = multiItemEntity?.product ?: return
            helper.setText(R.id.tvTitle, productGroup.name)
            var tag = productGroup.tag.replace(",", "   |   ")
            helper.setText(R.id.tvSchoolTitle, tag)
            val ivScheduleImg = helper.getView<RatioImageView>(R.id.ivScheduleImg)
            val url = if (!TextUtils.isEmpty(productGroup.picture)) productGroup.picture.split(",")[0] else ""
            GlideUtil.loaderImage(mContext, url, ivScheduleImg)
            val tvState = helper.getView<TextView>(R.id.tvState)
            Utils.setAuditstatusTextString(tvState, productGroup.auditstatus)
            val tvDelete = helper.getView<TextView>(R.id.tvDelete)
            // This runs the same confirm-then-remove flow as the course rows, but calls
            // productGroupRemove with the group id.
            tvDelete.setOnClickListener {
                OpenHandler.showExitDiolog("组别删除后无法找回，您确定要删除吗？请谨慎选择！",
                    mContext, object : BaseCallback {
                        override fun onSuccess(success: Boolean) {
                            RetrofitService.instance.productGroupRemove(productGroup.id).enqueue(object : Callback<BaseResponse> {
                                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                                    val baseResponse = response?.body()
                                    baseResponse?.let {
                                        Utils.showToast(mContext, baseResponse.errorMsg)
                                        // As with course rows, the item's index is looked up when
                                        // the reply arrives, and a negative index means it is
                                        // already gone.
                                        val index = data.indexOf(item)
                                        if (index >= 0) remove(index)
                                    }
                                }

                                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                                }
                            })
                        }
                    })
            }
            helper.itemView.setOnClickListener { BusiOpenHandler.startCourseSectionAddActivity(mContext, productGroup.id) }
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_3) {//验证记录
            val multiItemEntity = item as BaseMultiItemEntity
            val pickHis = multiItemEntity?.pickHis ?: return
            // Verification records only display their data; tapping one opens the order detail for
            // pickHis.orderId.
            helper.setText(R.id.tvPickCode, "验证码: " + pickHis.pickcode)
            helper.setText(R.id.tvTime, "订单号: " + pickHis.orderno + "  时间：" + pickHis.picktime)
            helper.itemView.setOnClickListener { OpenHandler.startBusiOrderDetailActivity(mContext, pickHis.orderId) }

        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_4) {//老师
            val multiItemEntity = item as BaseMultiItemEntity
            val teacher = multiItemEntity?.teacher ?: return
            helper.setText(R.id.tvTeacName, teacher.name)
            // The main direction and a teaching-age string from Utils.getTeacherAge are joined
            // with three spaces.
            helper.setText(R.id.tvTeacDirection, teacher.maindirection + "   " + Utils.getTeacherAge(teacher.teachingage))
            helper.setText(R.id.tvSchool, teacher.summary)
            helper.setText(R.id.tvZanNum, teacher.likenum.toString())
            val tvState = helper.getView<TextView>(R.id.tvState)
            Utils.setAuditstatusTextString(tvState, teacher.auditstatus)
            val ivTeacherPhoto = helper.getView<RoundedImageView>(R.id.ivTeacherPhoto)
            GlideUtil.loaderPhotoImage(mContext, teacher.picture, ivTeacherPhoto)
            // Tapping opens the teacher screen for teacher.id. The like count above is display
            // only.
            helper.itemView.setOnClickListener { BusiOpenHandler.startBusinessTeacherActivity(mContext, teacher.id) }
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_7) {//图片
            val multiItemEntity = item as BaseMultiItemEntity
            val ablum = multiItemEntity?.storeAlbum ?: return
            val ivPhoto = helper.getView<RatioImageView>(R.id.ivAlbumImg)
            GlideUtil.loaderImage(mContext, ablum.url, ivPhoto)
            helper.itemView.setOnClickListener { OpenHandler.startImgsActivity(mContext, 0, ablum.url) }
            val toggBtn = helper.getView<ToggleButton>(R.id.toggBtn)
            // The listener is cleared before isChecked is set, so restoring the saved state on a
            // recycled row does not fire the previous row's listener. Without this, every bind
            // would change a status and post an edit event.
            toggBtn.setOnCheckedChangeListener(null)
            // Status 1 means checked. Any other value, including 0, shows the toggle unchecked.
            if (ablum.status == 1) {
                toggBtn.isChecked = true
            } else {
                toggBtn.isChecked = false
            }
            // A user toggle writes 1 or 0 into the album object in place, then posts the same
            // object in MSG_EDIT_STORE_PIC. No request is sent from here.
            toggBtn.setOnCheckedChangeListener { buttonView, isChecked ->
                ablum.status = if (isChecked) 1 else 0
                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_EDIT_STORE_PIC, ablum))
            }
            val tvState = helper.getView<TextView>(R.id.tvState)
            Utils.setAuditstatusTextString(tvState, ablum.auditstatus)
            val ivDelete = helper.getView<ImageView>(R.id.ivDelete)
            // Photo deletion follows the same confirm-then-remove flow, calling
            // storePicturesRemove with the album id.
            ivDelete.setOnClickListener {
                OpenHandler.showExitDiolog("照片删除后无法找回，您确定要删除吗?",
                    mContext, object : BaseCallback {
                        override fun onSuccess(success: Boolean) {
                            RetrofitService.instance.storePicturesRemove(ablum.id).enqueue(object : Callback<BaseResponse> {
                                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                                    val baseResponse = response?.body()
                                    baseResponse?.let {
                                        Utils.showToast(mContext, baseResponse.errorMsg)
                                        val index = data.indexOf(item)
                                        if (index >= 0) remove(index)
                                    }
                                }

                                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                                }
                            })
                        }
                    })
            }
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_8) {//收藏
            val multiItemEntity = item as BaseMultiItemEntity
            val customer = multiItemEntity?.customer ?: return
            helper.setText(R.id.tvNickName, customer.nickname)
            helper.setText(R.id.tvSign, "个性签名: " + customer.sign)
            val ivPhoto = helper.getView<RoundedImageView>(R.id.ivPhoto)
            GlideUtil.loaderPhotoImage(mContext, customer.picture, ivPhoto)
            // Favorite rows show a customer's profile, and tapping one opens that customer's
            // trends screen by id.
            helper.itemView.setOnClickListener { OpenHandler.startTrendsMainActivity(mContext, customer.id) }
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_9 || type == BaseMultiItemEntity.COMMON_TYPE_ITEM_10) {
            val multiItemEntity = item as BaseMultiItemEntity
            val coupon = multiItemEntity?.coupon ?: return
            helper.setText(R.id.tvTitle, coupon.name)
            helper.setText(R.id.tvFlag, Utils.getMoneyFlag())
            helper.setText(R.id.tvUsefactor, "满" + coupon.fullprice + "元可用")
            helper.setText(R.id.tvReduce, coupon.reductionprice.toString())
            // A negative count means the coupon is unlimited. Otherwise the remaining quantity is
            // count minus userCount; for example, 100 issued and 30 used shows 70.
            if (coupon.count < 0) {
                helper.setText(R.id.tvPlatom, "不限量")
            } else {
                helper.setText(R.id.tvPlatom, "剩余：" + (coupon.count - coupon.userCount))
            }
            // Type 1 shows a begin–end date range, type 2 shows validity for a number of days
            // after receipt, and type 3 shows no expiry. Any other value sets no text, so tvTime
            // keeps whatever it showed before.
            when (coupon.validatetimeType) {
                1 -> {
                    helper.setText(
                        R.id.tvTime, "有效期：" + Utils.changeTime(coupon.validatetimeBegin)
                                + " - " + Utils.changeTime(coupon.validatetimeEnd)
                    )
                }
                2 -> {
                    helper.setText(R.id.tvTime, "有效期：领券后" + coupon.validatetimeDays + "天可用")
                }
                3 -> {
                    helper.setText(R.id.tvTime, "有效期：永久有效")
                }
            }
            helper.setText(R.id.tvAuditstatus, Utils.setAuditstatusTextString1(coupon.auditstatus))
            val tvState = helper.getView<TextView>(R.id.tvState)
            // Each tap requests the opposite of the current status: 1 sends 0, and anything else
            // sends 1. coupon.status is not changed locally, so repeated taps before the list
            // refreshes send the same value.
            tvState.setOnClickListener {
                (RetrofitService.instance.updateBatchById(coupon.id, if (coupon.status == 1) 0 else 1))
                    .enqueue(object : Callback<BaseResponse> {
                        override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                            val baseResponse = response?.body()
                            baseResponse?.let {
                                Utils.showToast(mContext, baseResponse.errorMsg)
                                val index = data.indexOf(item)
                                // Only a reply that reports success, for an item still in the
                                // list, posts MSG_CHANGE_BUS_CARD_STETE with the item's current
                                // index. Other replies only show their message.
                                if (baseResponse.success && index >= 0) EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_CHANGE_BUS_CARD_STETE, index))
                            }
                        }

                        override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        }
                    })
            }
            // Tapping the card body opens the coupon editor for coupon.id, separately from the
            // status button.
            helper.itemView.setOnClickListener { BusiOpenHandler.startBusinessCardAddActivity(mContext, coupon.id) }
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_11) {
            val multiItemEntity = item as BaseMultiItemEntity
            val coupon = multiItemEntity?.coupon ?: return
            helper.setText(R.id.tvTitle, coupon.name)
            helper.setText(R.id.tvFlag, Utils.getMoneyFlag())
            helper.setText(R.id.tvUsefactor, "满" + coupon.fullprice + "元可用")
            helper.setText(R.id.tvReduce, coupon.reductionprice.toString())
            if (coupon.count < 0) {
                helper.setText(R.id.tvPlatom, "不限量")
            } else {
                helper.setText(R.id.tvPlatom, "剩余：" + (coupon.count - coupon.userCount))
            }
            when (coupon.validatetimeType) {
                1 -> {
                    helper.setText(
                        R.id.tvTime, "有效期：" + Utils.changeTime(coupon.validatetimeBegin)
                                + " - " + Utils.changeTime(coupon.validatetimeEnd)
                    )
                }
                2 -> {
                    helper.setText(R.id.tvTime, "有效期：领券后" + coupon.validatetimeDays + "天可用")
                }
                3 -> {
                    helper.setText(R.id.tvTime, "有效期：永久有效")
                }
            }
            val tvState = helper.getView<TextView>(R.id.tvState)
            // A received coupon gets an explicit null listener, so a recycled view that used to
            // hold an unreceived coupon cannot still send a receive request.
            if (coupon.received) {
                tvState.setText("已领取")
                tvState.setOnClickListener(null)
                tvState.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseInfo))
            } else {
                tvState.setText("立即领取")
                tvState.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseTitle))
                tvState.setOnClickListener {
                    // If the user is not logged in, the tap ends before any request is made.
                    if (!OpenHandler.openUserLogined(mContext)) return@setOnClickListener
                    // The request carries both the store id and the coupon id.
                    RetrofitService.instance.receiveCoupon(coupon.storeId, coupon.id)
                        .enqueue(object : Callback<BaseResponse> {
                            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                                val baseResponse = response?.body()
                                baseResponse?.let {
                                    Utils.showToast(mContext, baseResponse.errorMsg)
                                    // MSG_CARD_PIC_SUC is posted for any parsed body, whether or
                                    // not the server reports success. A failed call posts nothing.
                                    EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_CARD_PIC_SUC))
                                }
                            }

                            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                            }
                        })
                }
            }
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_12) {
            //商家拼课
            val multiItemEntity = item as BaseMultiItemEntity
            val pin = multiItemEntity?.pin ?: return
            val divider1 = helper.getView<View>(R.id.divider1)
            // The divider is hidden on every group-course row.
            divider1.visibility = View.GONE
            val ivScheduleImg = helper.getView<RatioImageView>(R.id.ivScheduleImg)
            // The url stays "" when the group course has no product or the product has no
            // pictures, and the loader is still called with that empty string.
            var url = ""
            if (pin.product != null) {
                val product = pin.product
                helper.setText(R.id.tvTitle, product?.name)
                helper.setText(R.id.tvOrderNo, "创建时间：" + pin.starttime)
                // The product has already been checked for null above, so the !! here cannot
                // throw.
                helper.setText(R.id.tvOrPrice, "课程原价：" + Utils.getTwoPrice(product!!.price))
                helper.setText(R.id.tvPinPrice, "拼团价：" + Utils.getTwoPrice(pin.price))
                if (!TextUtils.isEmpty(product.pictures)) url = product.pictures.split(",")[0]
            }
            GlideUtil.loaderImage(mContext, url, ivScheduleImg)
            val tvCancle = helper.getView<TextView>(R.id.tvCancle)
            val tvCommit = helper.getView<TextView>(R.id.tvCommit)
            tvCommit.visibility = View.GONE
            // auditstatus 0 is pending, 1 is approved and 2 is rejected. For any other value none
            // of the status, button or check texts are set, and the recycled row keeps its old
            // values.
            when (pin.auditstatus) {
                0 -> {
                    helper.setText(R.id.tvPinStatus, "待审核")
                    tvCancle.setText("删除拼课")
                    helper.setText(R.id.tvCheckState, "审核类型：创建拼团")
                }
                1 -> {
                    val status: String
                    // For approved group courses the current time is compared first with starttime
                    // and then with endtime. This picks one of three states: not started, started
                    // or ended. Only the started state relabels the button to end the group
                    // course.
                    if (Utils.timeCompare1(System.currentTimeMillis(), pin.starttime)) {
                        status = "未开始"
                        tvCancle.setText("删除拼课")
                        helper.setText(R.id.tvCheckState, "审核类型：创建拼团")
                    } else if (Utils.timeCompare1(System.currentTimeMillis(), pin.endtime)) {
                        status = "已开始"
                        tvCancle.setText("结束拼课")
                        helper.setText(R.id.tvCheckState, "已拼：" + "0" + "人")
                    } else {
                        status = "已结束"
                        tvCancle.setText("删除拼课")
                        helper.setText(R.id.tvCheckState, "审核类型：结束拼团")
                    }
                    helper.setText(R.id.tvPinStatus, status)
                }
                2 -> {
                    helper.setText(R.id.tvPinStatus, "审核拒绝")
                    tvCancle.setText("删除拼课")
                    // tvCommit is hidden on every bind and shown only for rejected group courses.
                    tvCommit.visibility = View.VISIBLE
                    helper.setText(R.id.tvCheckState, "")
                }
            }

            tvCancle.setOnClickListener {
                // The action depends on the label set above, not on a stored state. Changing the
                // "删除拼课" string in one place but not the others would send every tap to the
                // end-course branch.
                if (tvCancle.getText().toString().equals("删除拼课")) {
                    OpenHandler.showExitDiolog("您确定要删除该拼课吗？",
                        mContext, object : BaseCallback {
                            override fun onSuccess(success: Boolean) {
                                // Deletion goes through OrderHander instead of Retrofit directly.
                                // The row is not removed here; a true result only posts
                                // MSG_ADD_BUS_CARD.
                                OrderHander().deletePin(pin.id, object : BaseCallback {
                                    override fun onSuccess(data: Boolean) {
                                        if (data) EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ADD_BUS_CARD))
                                    }
                                })
                            }
                        })
                } else {
                    OpenHandler.showExitDiolog("您确定要提前结束该拼课吗？",
                        mContext, object : BaseCallback {
                            override fun onSuccess(success: Boolean) {
                            }
                        })
                }
            }

            // Tapping the row body opens the group-course editor for pin.id.
            helper.itemView.setOnClickListener { BusiOpenHandler.startBusinessPinAddActivity(mContext, pin.id) }
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_13) {//拼课订单

            val multiItemEntity = item as BaseMultiItemEntity
            val pinOrder = multiItemEntity?.pinOrder ?: return
            helper.setText(R.id.tvTitle, pinOrder.productName)
            // The subtitle shows how many more people are needed. For example, a numberlimit of 5
            // with 3 joined shows 2.
            helper.setText(R.id.tvSubTitle, "还差" + (pinOrder.numberlimit - pinOrder.joinedcount) + "人成团")
            pinOrder.status
            val photosView = helper.getView<RecyclerView>(R.id.photosView)
            // A new horizontal layout manager and a new nested BusinessAdapter are created on
            // every bind, replacing whatever the recycled RecyclerView held before.
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            photosView.setLayoutManager(linearLayoutManager)
            val datas = arrayListOf<MultiItemEntity>()
            val adapter1 = BusinessAdapter(mContext, datas)
            photosView.setAdapter(adapter1)
            // Members without a customer are skipped, so the avatar strip can be shorter than
            // joinMembers. For an empty or null member list the nested adapter is left with no
            // items.
            if ((pinOrder.joinMembers != null) && (pinOrder.joinMembers!!.size > 0)) {
                for (member in pinOrder.joinMembers!!) {
                    // Each avatar becomes a type-15 entity that carries the picture URL in its
                    // string field, which is what the type-15 branch below reads.
                    if (member.customer != null) datas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_15, (member.customer!!.picture)))
                }
                // The list handed to setNewData is the same datas list the adapter was built with.
                adapter1.setNewData(datas)
            }
            helper.itemView.setOnClickListener {
                // The detail screen receives the group order's id under the extra key "id".
                val intent = Intent(mContext, BusinessPinDetailActivity()::class.java)
                intent.putExtra("id", pinOrder.id)
                mContext.startActivity(intent)
            }
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_14) {//拼课订单

            val multiItemEntity = item as BaseMultiItemEntity
            val joinMember = multiItemEntity?.joinMember ?: return
            val ivPhoto = helper.getView<RoundedImageView>(R.id.ivPhoto)
            // When the member has no customer, the photo and name views are not set and keep their
            // recycled content.
            if (joinMember.customer != null) {
                val customer = joinMember.customer!!
                GlideUtil.loaderPhotoImage(mContext, customer.picture, ivPhoto)
                helper.setText(R.id.tvName, customer.nickname + "  " + customer.telephone)
            }
            helper.setText(R.id.tvTime, "订单时间：" + joinMember.jointime)
            helper.setText(R.id.tvNo, "订单编号：" + joinMember.orderno)
            val linFail = helper.getView<LinearLayout>(R.id.linFail)
            val tvCheck = helper.getView<TextView>(R.id.tvCheck)
            // pinStatus 1 hides both the check button and the failure panel, and 2 shows only the
            // check button. Any other value shows the failure panel and fills its three fields.
            when (joinMember.pinStatus) {
                1 -> {
                    tvCheck.visibility = View.GONE
                    linFail.visibility = View.GONE
                }
                2 -> {
                    tvCheck.visibility = View.VISIBLE
                    linFail.visibility = View.GONE
                }
                else -> {
                    tvCheck.visibility = View.GONE
                    linFail.visibility = View.VISIBLE
                    helper.setText(R.id.tvLiuNo, "交易流水号：" + joinMember.orderno)
                    helper.setText(R.id.tvReTime, "退款时间：" + joinMember.orderno)
                    helper.setText(R.id.tvRePrice, "退款金额：" + joinMember.orderno)
                }
            }
        } else if (type == BaseMultiItemEntity.COMMON_TYPE_ITEM_15) {//拼课成员头像
            // This type is filled only by the nested avatar adapter created in the group-order
            // branch above. It reads just the entity's string field as the photo URL.
            val multiItemEntity = item as BaseMultiItemEntity
            val ivPhoto = helper.getView<RoundedImageView>(R.id.ivPhoto)
            GlideUtil.loaderPhotoImage(mContext, multiItemEntity?.string, ivPhoto)
        }
    }
}
