/*
 * Binds a mixed list of user-account rows, such as orders, coupons, balance logs, follow and fan
 * entries, children info and sign-in marks, to their RecyclerView rows. The base multi-item
 * adapter inflates the layout registered for each view type in init, then calls convert once per
 * row. convert casts the item to BaseMultiItemEntity and branches on the view type, reading the
 * matching payload field. Clicks go to OpenHandler for screens and dialogs, or to OrderHander and
 * LikeHandler for server calls, whose success is broadcast through EventBusUtil so the owning
 * screen can reload. monThClickLisener must be assigned before header rows are bound, or those
 * rows get no date click handler.
 */
package com.caldalix.pickhim.ui.user

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.OrderType
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.handler.OrderHander
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.RatioImageView
import com.caldalix.pickhim.utils.TagsView
import com.caldalix.pickhim.utils.Utils

/**
 * The datas list is passed to the base adapter as its backing list, and every element is expected
 * to be a BaseMultiItemEntity whose item type is one of those registered below.
 */
class UserAdapter(mContext: Context?,
                  datas: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(datas) {
    /**
     * Registers a layout for each view type; the base adapter inflates it when a view holder of
     * that type is created. COMMON_TYPE_ITEM_0 and COMMON_TYPE_ITEM_5 share item_user_order_list,
     * so both branches rely on the same view ids (tvTitle, tvPay, tvCancle, ivScheduleImg, and so
     * on).
     */
    init {
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_user_order_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, R.layout.item_usercard_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_12, R.layout.item_integral_records_parent)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, R.layout.item_user_balance_detail)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_8, R.layout.item_single_textview)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, R.layout.item_invest_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, R.layout.item_attention_fans_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_5, R.layout.item_user_order_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, R.layout.item_list_schedule1)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, R.layout.item_common_label_title)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_9, R.layout.item_children_list_info)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, R.layout.item_vip_bottom_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_11, R.layout.item_sign_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_13, R.layout.item_user_ac_list)
    }

    /**
     * Called for every bind, including when a recycled holder is reused, so every listener is set
     * again here. That way a click always acts on the item currently shown, not on whichever item
     * the holder displayed before.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Smart cast for the rest of the method; an item of any other MultiItemEntity class throws
        // ClassCastException here.
        item as BaseMultiItemEntity
        // The base adapter derives itemViewType from the item's type, so each branch below only
        // reads the payload field that belongs to its type.
        when(helper.itemViewType){
            BaseMultiItemEntity.COMMON_TYPE_ITEM_0 ->{ //订单
                // With no order, the method returns early and the row's views keep whatever they
                // were last bound with.
                val order = item.order?:return
                helper.setText(R.id.tvTitle,order.productName)
                helper.setText(R.id.tvNumber,"数量："+order.buyCount)
                helper.setText(R.id.tvTime,"下单时间："+order.addtime)
                helper.setText(R.id.tvOrderID,"订单编号："+order.orderno)
                helper.setText(R.id.tvPrice,"总价:"+ Utils.getTwoPrice(order.totalprice))
                helper.setText(R.id.tvOrderStatus, Utils.getOrderStatusText(order.orderStatus))


               // tvPay and tvCancle are the two action buttons; their visibility and labels depend
               // on the order status below.
               val tvCancle = helper.getView<TextView>(R.id.tvCancle)
               val tvPay = helper.getView<TextView>(R.id.tvPay)
                val  orderStatus = order.orderStatus
                // Each listed status sets the visibility of both buttons. For example, an order
                // waiting to be used hides tvPay and shows tvCancle labelled "查看券码", which the
                // cancel listener below turns into a QR-code dialog.
                if (orderStatus == OrderType.OREDER_WAIT_PAY){ //待支付
                    tvPay.visibility = View.VISIBLE
                    tvCancle.visibility = View.VISIBLE
                    tvPay.text = "立即付款"
                    tvCancle.text = "取消订单"
                }else if(orderStatus == OrderType.OREDER_WAIT_DELIVE){ //待发货
                    tvPay.visibility = View.GONE
                    tvCancle.visibility = View.GONE
                }else if(orderStatus == OrderType.OREDER_WAIT_USE){ //待使用
                    tvPay.visibility = View.GONE
                    tvCancle.visibility = View.VISIBLE
                    tvCancle.text = "查看券码"
                }else if(orderStatus == OrderType.OREDER_OVER){ //交易成功
                    tvPay.visibility = View.GONE
                    tvCancle.visibility = View.VISIBLE
                    tvPay.text = "再次购买"
                    tvCancle.text = "删除订单"
                }else if(orderStatus == OrderType.OREDER_CLOSE){ //交易关闭
                    tvCancle.visibility = View.GONE
                    tvPay.visibility = View.GONE
                }else if(orderStatus == OrderType.OREDER_WAIT_COMMENT) { //待评价
                    tvPay.visibility = View.VISIBLE
                    tvCancle.visibility = View.GONE
                    tvPay.text = "评价"

                }

                // The status is read again at click time. Waiting-pay opens the payment screen
                // with the order id and payPrice, waiting-comment opens the comment screen, and a
                // tap in any other status does nothing.
                tvPay.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (order.orderStatus == OrderType.OREDER_WAIT_PAY){
                            OpenHandler.startOrderPayActivity(mContext,order.id,order.payPrice)
                        }else if (order.orderStatus == OrderType.OREDER_WAIT_COMMENT){ //待评价
                            val intent = Intent(mContext,OrderCommentActivity().javaClass)
                            val goods = order.orderitemProductVoList
                            // Only the first product's id is sent as "sourceId", and only when the
                            // product list is non-empty; "orderId" is always sent.
                            if (goods != null && goods.size>0){ //商品。
                                intent.putExtra("sourceId",goods.get(0).productId)
                            }
                            intent.putExtra("orderId",order.id)
                            mContext.startActivity(intent) }
                    }

                })

                tvCancle.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The dialog title does double duty. It stays empty for statuses that need
                        // no confirmation, and its wording later decides which server call runs.
                        var title = ""
                        if (order.orderStatus == OrderType.OREDER_WAIT_PAY){
                            title = "是否取消此订单？"
                        }else if (order.orderStatus == OrderType.OREDER_OVER){
                            title =  "是否删除此订单？"
                        }else if(order.orderStatus == OrderType.OREDER_WAIT_USE){
                            // Waiting-use orders show the first product's pick code as a QR dialog
                            // and leave title empty, so the early return below skips the
                            // confirmation dialog.
                            val list = order.orderitemProductVoList
                            if (list!=null && list.size>0){
                                val voBean = list.get(0) //取第一个商品的券码
                                val pickCode = voBean.pickcode
                                OpenHandler.showQrcodeDiolog(pickCode,mContext)
                            }

                        }
                        if (TextUtils.isEmpty(title)){
                            return
                        }
                        // The confirmation dialog's callback runs the server action for the chosen
                        // title.
                        OpenHandler.showExitDiolog(title,mContext,object : BaseCallback {
                            override fun onSuccess(success: Boolean) {
                                // The branch is picked by matching text in the title. Waiting-pay
                                // gives "是否取消此订单？", which contains "取消" and calls
                                // closeOrderForApp; a finished order gives "是否删除此订单？", which
                                // contains "删除" and calls removeOrder. Rewording either title
                                // without updating these checks silently disables its action.
                                if (title.contains("取消")){
                                    val handler = OrderHander()
                                    handler.closeOrderForApp(order.id,object : BaseCallback{
                                        override fun onSuccess(success: Boolean) {
                                            if (success){
                                                // The list is not changed here. A refresh event is
                                                // posted only when the server reports success, and
                                                // the screen that listens for MSG_ORDER_REFRESH
                                                // reloads.
                                                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ORDER_REFRESH))
                                            }
                                        }
                                    })
                                }else if(title.contains("删除")){
                                    val handler = OrderHander()
                                    handler.removeOrder(order.id,object : BaseCallback{
                                        override fun onSuccess(success: Boolean) {
                                            if (success){
                                                //通知刷新
                                                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ORDER_REFRESH))
                                            }
                                        }
                                    })
                                }
                            }

                        })
                    }

                })



                val ivScheduleImg = helper.getView<RatioImageView>(R.id.ivScheduleImg)
                // productGroupPicture is a comma-separated list and only its first entry is shown.
                // For example, "a.jpg,b.jpg" loads "a.jpg".
                if (!TextUtils.isEmpty(order.productGroupPicture)){
                    val arr = order.productGroupPicture.split(",")
                    Glide.with(mContext).load(arr[0]).into(ivScheduleImg)
                }else{
                    // Clearing the target stops a reused row from showing the previous order's
                    // picture, and cancels any load still pending for it.
                    Glide.with(mContext).clear(ivScheduleImg)
                }

                // Tapping anywhere else on the row opens the order detail screen for this order
                // id.
                helper.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        OpenHandler.startOrderDetailActivity(mContext,order.id)
                    }

                })
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_1 ->{ //优惠券
                val coupon = item.coupon ?: return
                helper.setText(R.id.tvTitle,coupon.couponName)
                helper.setText(R.id.tvFlag,Utils.getMoneyFlag())
                helper.setText(R.id.tvUsefactor,"满${coupon.fullprice}元可用")
                helper.setText(R.id.tvReduce,coupon.reductionprice.toString())
                // The date range is shown only when both begin and expiration are non-empty. If
                // either is missing, the long-term validity text is shown instead.
                if (!TextUtils.isEmpty(coupon.expirationdate) && !TextUtils.isEmpty(coupon.begintime)){
                    helper.setText(R.id.tvUsetime,"有效期："+coupon.begintime+" - "+coupon.expirationdate)
                }else{
                    helper.setText(R.id.tvUsetime,"有效期：长久有效")
                }
                // The sign of storeId chooses the scope text. For example, -1 shows the
                // all-platform text, while 0 or any positive id shows storeName.
                if (coupon.storeId<0){  //全平台的。
                    helper.setText(R.id.tvPlatom,"适用平台：全平台")
                }else{
                    helper.setText(R.id.tvPlatom,"适用平台："+coupon.storeName)
                }


                val tvstate = helper.getView<ImageView>(R.id.tvState)

                // Any state other than 1 or 2, such as 0 or 3, falls through to the expired logo.
                when(coupon.state){
                    1 ->{ //未使用
                        tvstate.setImageResource(R.drawable.iv_card_unuse_logo)
                    }
                    2 ->{ //已使用
                        tvstate.setImageResource(R.drawable.iv_card_used_logo)
                    }
                    else ->{ //已失效
                        tvstate.setImageResource(R.drawable.iv_card_pass_logo)
                    }

                }



            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_2 ->{ //余额
                val balanceLog = item.balanceLog ?: return
                helper.setText(R.id.tvTitle,balanceLog.source)

                val tvLoas = helper.getView<TextView>(R.id.tvLoas)
                // Only the colour depends on the sign. For example, a quantity of -20 is drawn in
                // colorBaseTitle and 15 in colorRed, and the sign itself stays in the text.
                if (balanceLog.quantity<0){ //负数为支出
                    tvLoas.setTextColor(ContextCompat.getColor(mContext,R.color.colorBaseTitle))
                }else{
                    tvLoas.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed))
                }
                tvLoas.text = balanceLog.quantity.toString()+"元"
                helper.setText(R.id.tvTime,balanceLog.addtime)
                helper.setText(R.id.tvCurrent,"余额："+balanceLog.logTotal)

            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_12 ->{ //组合头部布局
                // Header row for a date group. It shows data.year and the income and spending
                // totals for that group.
                val data = item.balanceInnerData ?: return
                var tvDate = helper.getView<TextView>(R.id.tvTime)
                tvDate.text = data.year

                // The listener is attached only when one has been assigned. A row bound while
                // monThClickLisener is null keeps whatever listener its holder had before.
                if (monThClickLisener != null){
                    tvDate.setOnClickListener(monThClickLisener)
                }
                // Empty totals show "0". For spending, every "-" is stripped, so "-35.5" is shown
                // as "35.5" and the column stays unsigned.
                helper.setText(R.id.tvInit,if (TextUtils.isEmpty(data.incomeTotal)) "0" else data.incomeTotal)  //收入
                helper.setText(R.id.tvUse,if (TextUtils.isEmpty(data.consumTotal)) "0" else data.consumTotal.replace("-",""))  //支出
            }

            BaseMultiItemEntity.COMMON_TYPE_ITEM_3 ->{
                helper.setText(R.id.tvTitle,item.string)
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_4 ->{ //关注粉丝
                val customer = item.customer ?: return
                val ivPhoto = helper.getView<RatioImageView>(R.id.ivPhoto)
                // Tapping the avatar opens that customer's trends page by id; tapping the rest of
                // the row opens a chat instead.
                GlideUtil.loaderImage(mContext,customer.picture,ivPhoto)
                ivPhoto.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        OpenHandler.startTrendsMainActivity(mContext,customer.id)
                    }

                })
                helper.setText(R.id.tvItem,customer.nickname)
                // Counts of zero or below are shown as "0". For example, a fanscount of -1 and a
                // followcount of 3 give "粉丝 0 … 关注 3".
                helper.setText(R.id.tvAdress,"粉丝 "+(if (customer.fanscount>0) customer.fanscount.toString() else "0")+"         关注 "+ (if (customer.followcount>0) customer.followcount.toString() else "0"))

                // item.position switches the unfollow button: 0 hides it and 1 shows it. Any other
                // value leaves the visibility the holder already had.
                val position = item.position
                var tvState = helper.getView<TextView>(R.id.tvState)
                if (position == 0){
                    tvState.visibility = View.GONE
                }else if (position == 1){
                    tvState.visibility = View.VISIBLE
                }

                tvState.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The unfollow request is sent only after the dialog reports success.
                        // followCustomer is called with this customer's id and 0, and
                        // MSG_CANCLE_FOLLOW is posted only when the server call succeeds.
                        OpenHandler.showExitDiolog("取消关注？",mContext,object : BaseCallback{
                            override fun onSuccess(success: Boolean) {
                                if (success){
                                    val handler = LikeHandler()
                                    handler.followCustomer(customer.id,0,object : BaseCallback{
                                        override fun onSuccess(success: Boolean) {
                                            if (success){
                                                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_CANCLE_FOLLOW))
                                            }
                                        }

                                    })
                                }
                            }

                        })
                    }

                })

                helper.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The chat screen gets the id, nickname and picture directly from this
                        // row, so it can be titled without another lookup.
                        OpenHandler.startChatDetailActivity(mContext,customer.id,customer.nickname,customer.picture)
                    }

                })
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_5 ->{ //约课订单
                // Booked-class orders reuse the order layout but set the status text themselves
                // instead of using Utils.getOrderStatusText.
                val order = item?.order ?: return
                helper.setText(R.id.tvTitle,order.productName)
                helper.setText(R.id.tvNumber,"数量："+order.buyCount)
                helper.setText(R.id.tvTime,"下单时间："+order.addtime)
                helper.setText(R.id.tvPrice,"总价:"+Utils.getTwoPrice(order.totalprice))






                val tvOrderStatus = helper.getView<TextView>(R.id.tvOrderStatus)
                val tvCancle = helper.getView<TextView>(R.id.tvCancle)
                val tvPay = helper.getView<TextView>(R.id.tvPay)
                // Exactly one button is shown, always labelled "查看详情". Waiting-use shows tvPay
                // with the red status colour; every other status shows tvCancle with
                // colorBaseInfo. Neither button gets its own listener in this branch, only the row
                // does.
                if (order.orderStatus == OrderType.OREDER_WAIT_USE){ //待上课
                    tvOrderStatus.setText("待上课")
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext,R.color.colorCommentRed))
                    tvPay.visibility = View.VISIBLE
                    tvCancle.visibility = View.GONE
                    tvPay.setText("查看详情")
                }else{
                    tvOrderStatus.text = "已结束"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext,R.color.colorBaseInfo))
                    tvPay.visibility = View.GONE
                    tvCancle.visibility = View.VISIBLE
                    tvCancle.text = "查看详情"
                }

                val ivScheduleImg = helper.getView<RatioImageView>(R.id.ivScheduleImg)
                // Same first-picture rule as the order branch. When there is no picture the image
                // is cleared, so a recycled row shows no stale picture.
                if (!TextUtils.isEmpty(order.productGroupPicture)){
                    val arr = order.productGroupPicture.split(",")
                    Glide.with(mContext).load(arr[0]).into(ivScheduleImg)
                }else{
                    Glide.with(mContext).clear(ivScheduleImg)
                }

                helper.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        OpenHandler.startOrderDetailActivity(mContext,order.id)
                    }

                })

            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_6 ->{ //收藏商家的
               // When store is null, no text or image is set, but the row listener is still
               // installed and checks store again before opening anything.
               val store = item.store
                if (store != null){
                    helper.setText(R.id.tvTitle,store.name)
                    val tvScore = helper.getView<ImageView>(R.id.tvScore)
                    Utils.setSoreTextBg(tvScore,store.score)
                    val tagView = helper.getView<TagsView>(R.id.tagView)
                    tagView.setTags(store.tag)
                    val pictures = store.storePictures
                    // Only the first store picture is loaded, and only when the list is non-empty.
                    if (pictures != null && pictures.size>0){
                        val ivScheduleImg = helper.getView<RatioImageView>(R.id.ivScheduleImg)
                        GlideUtil.loaderImage(mContext,pictures[0].url,ivScheduleImg)
                    }
                }

                helper.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (store != null){
                            OpenHandler.startStoreDetailActivity(mContext,store.id)
                        }
                    }

                })


            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_7 ->{ //标题
                helper.setText(R.id.tvTitle,item.string)
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_8 ->{ //单文本
                val tvTitle = helper.getView<TextView>(R.id.tvTitle)
                // Size and colour are set on every bind, so this layout always renders at 15sp in
                // colorBaseTitle whatever its XML defaults are.
                tvTitle.textSize = 15f
                tvTitle.setTextColor(ContextCompat.getColor(mContext,R.color.colorBaseTitle))
                tvTitle.setText(item.string)

            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_9 ->{ //子女信息
                val children = item.children ?: return
                helper.setText(R.id.tvTitle,children.name)
                // Joins sex, school and nianji with " | ". A null field is printed as "null" by
                // Kotlin string concatenation.
                helper.setText(R.id.tvTime,children.sex+"  |  "+children.school+"  |  "+children.nianji)
                helper.getView<TextView>(R.id.tvEdit).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Edit opens the child add screen with this child's id.
                        OpenHandler.startChildAddActivity(mContext,children.id)
                    }

                })
                helper.getView<TextView>(R.id.tvDelete).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Delete makes no server call here. After confirmation, it posts
                        // MSG_DELETE_CHIKDREN carrying the child's id, and the receiver of that
                        // event performs the removal.
                        OpenHandler.showExitDiolog("确定删除此宝宝信息？",mContext,object : BaseCallback{
                            override fun onSuccess(success: Boolean) {
                                if (success){
                                   EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_DELETE_CHIKDREN,children.id))
                                }
                            }

                        })
                    }

                })


            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_10 ->{ //会员优享底部布局
                // Every row of this type uses the same gift image; only the title text comes from
                // the item.
                helper.getView<ImageView>(R.id.ivVipImg).setImageResource(R.drawable.iv_member_gift_sel)
                helper.setText(R.id.tvVipTitle,item.string)

            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_11 ->{ //签到布局
                val ivSign  = helper.getView<ImageView>(R.id.ivSign)
                // Each sign-in cell shows the signed or waiting image according to item.isSign.
                if (item.isSign){
                    ivSign.setImageResource(R.drawable.iv_has_signed)
                }else{
                    ivSign.setImageResource(R.drawable.iv_wait_sign)
                }


            }

            BaseMultiItemEntity.COMMON_TYPE_ITEM_13 ->{
               // An activity sign-up row. Time, price and number always come from the sign-up
               // record, while title and logo need the nested activities object.
               val activity = item.activity ?: return
               val  activityTo = activity.activities //活动详情。
                helper.setText(R.id.tvTime,"报名时间："+activity.addTime)
                helper.setText(R.id.tvPrice,"总价："+Utils.getTwoPrice(activity.price))
                helper.setText(R.id.tvOrderID,"订单编号："+activity.number)
                // When the nested activity is missing, tvTitle and the image are not set, so they
                // keep whatever the holder last displayed.
                if (activityTo != null){
                    helper.setText(R.id.tvTitle,activityTo.title)
                    val ivScheduleImg = helper.getView<RatioImageView>(R.id.ivScheduleImg)
                    GlideUtil.loaderImage(mContext,activityTo.logo,ivScheduleImg)
                }
                helper.getView<TextView>(R.id.tvCancle).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                    }

                })


            }








        }
    }
    /**
     * Set by the owning screen and applied to each date header as it is bound. Headers bound
     * before assignment keep no listener until they are rebound.
     */
    var monThClickLisener : UserBalanceActivity.BalaanceMonThClickLisener? = null

}
