/*
 * Binds a single list that mixes conversation rows, system notices, emoji cells and map addresses,
 * with init choosing a layout for each item type and convert filling it in. A conversation row
 * decodes its last message from Base64 into JSON, then decodes that message's own Base64 payload
 * to build a short preview, a humanized time and an unread dot. Tapping a conversation row opens
 * the chat screen through OpenHandler, and notice and address rows are display only. Rows whose
 * data object is null return early from convert.
 */
package com.caldalix.pickhim.ui.msg

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.caldalix.pickhim.R
import com.caldalix.pickhim.data.ChatList
import com.caldalix.pickhim.data.Notice
import com.caldalix.pickhim.data.ShippingAddress
import com.caldalix.pickhim.http.HistoryMsgResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.michat.Msg
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.RatioImageView
import com.caldalix.pickhim.utils.Utils
import com.caldalix.xianmiji.http.getUserId

class ChatListAdapter(mContext: Context?, datas: List<MultiItemEntity>)
    :  BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    init {
        // Types 0 and 2 share one layout, and convert tells them apart by background colour and by
        // the flag it passes when opening the chat.
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_chat_msg_list);
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, R.layout.item_chat_msg_list);
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, R.layout.item_sys_msg_list);
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, R.layout.item_chat_emoji_list);
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, R.layout.item_single_chat_send);
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_5, R.layout.item_single_chat_receive);
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, R.layout.item_map_rel_address);
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Every item must be a BaseMultiItemEntity, because any other MultiItemEntity throws
        // ClassCastException at this cast.
        val entity = item as BaseMultiItemEntity
        when (helper.itemViewType) {
            BaseMultiItemEntity.COMMON_TYPE_ITEM_0, BaseMultiItemEntity.COMMON_TYPE_ITEM_2 -> {
                // With no chatList the method returns early, so the holder keeps whatever it
                // showed before.
                var chatList: ChatList = entity.chatList ?: return
                var ivRead: ImageView = helper.getView(R.id.ivRead)
                var ivPhoto: RatioImageView = helper.getView(R.id.ivPhoto)
                var consContent: ConstraintLayout = helper.getView(R.id.consContent)
                // Type 2 rows use colorWhite1 and type 0 rows use colorWhite.
                if (helper.itemViewType == BaseMultiItemEntity.COMMON_TYPE_ITEM_2) {
                    consContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite1))
                } else {
                    consContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                }
                // When there is no last message, the time and preview text are cleared and the
                // unread dot is hidden.
                if (chatList.lastMessage != null) {
                    // The payload is decoded twice: the Base64 in lastMessage decodes to JSON for
                    // HistoryMsgResponse, and that object's own payload is Base64 again and
                    // becomes the Msg bytes. Base64.decode throws IllegalArgumentException on bad
                    // input and Gson throws on malformed JSON, and neither is caught here.
                    val gson = Gson()
                    val historyMsgResponse = gson.fromJson(
                        String(Base64.decode(chatList.lastMessage!!.payload, Base64.DEFAULT)),
                        HistoryMsgResponse::class.java)
                    var timestamp: Long = historyMsgResponse.timestamp

                    val chatMsg: Msg = Msg(historyMsgResponse.version,
                        historyMsgResponse.msgId,
                        historyMsgResponse.timestamp,
                        Base64.decode(historyMsgResponse.payload, Base64.DEFAULT),
                        historyMsgResponse.nickName, historyMsgResponse.headUrl, historyMsgResponse.msgType,historyMsgResponse.audioTime
                    )
                    // A timestamp of zero or less leaves the time blank, while a positive one is
                    // converted to local time and then made human-readable by Utils.
                    if (timestamp > 0) {
                        println("tvTime===" + Utils.utc2Local(timestamp))
                        helper.setText(R.id.tvTime, Utils.getHumanizationTime(Utils.utc2Local(timestamp)))
                    } else {
                        helper.setText(R.id.tvTime, "")
                    }
                    // Any message type not listed below leaves the preview empty. A TEXT payload
                    // is turned into a String in the platform charset and passed through
                    // Utils.getPassMinGanCiText before it is shown.
                    var address = ""
                    when (chatMsg.msgType) {
                        "TEXT" -> address = Utils.getPassMinGanCiText(String(chatMsg.payload))

                        "SHARE_ADDRESS" -> address = "[分享地址]"

                        "PIC_FILE" -> address = "[图片]"

                        "SEND_EXPRESSION" -> address = "[表情]"

                        "SEND_AUDIO" -> address = "[语音]"

                        "SHARE_COLLECT" -> address = "[分享收藏]"


                    }

                    // Clears the preview only when a chatrecord exists, its fromId is the current
                    // user, its toId equals chatList.name, and Utils.timeCompare1 returns true for
                    // the message time and chatrecordtime.
                    if (chatList.chatrecord != null) {
                        if (chatList.chatrecord!!.fromId == getUserId().toString() && chatList.chatrecord!!.toId == chatList.name && Utils.timeCompare1(timestamp, chatList!!.chatrecord!!.chatrecordtime)) {
                            address = ""
                        }
                    }

                    helper.setText(R.id.tvAddress, address)
                    // The unread dot is hidden when the current user sent the last message or when
                    // msgExtra is "1", and shown in every other case, including a null msgExtra.
                    if (getUserId().toString() == chatList.lastMessage!!.fromAccount) {
                        ivRead.visibility = View.GONE
                    } else {
                        if (chatList.lastMessage!!.msgExtra == "1") {
                            ivRead.visibility = View.GONE
                        } else {
                            ivRead.visibility = View.VISIBLE
                        }
                    }
                } else {
                    helper.setText(R.id.tvTime, "")
                    helper.setText(R.id.tvAddress, "")
                    ivRead.visibility = View.GONE
                }
                // The else branch clears the name, photo and click listener, so a reused row
                // cannot show or open an earlier conversation.
                if (chatList.customer != null) {
                    var customerDetail: ChatList.CustomerBean = chatList.customer!!
                    helper.setText(R.id.tvName, customerDetail.nickname)
                    GlideUtil.loaderPhotoImage(mContext, customerDetail.picture, ivPhoto)

                    helper.itemView.setOnClickListener {
                        // The last argument is true only for type 2 rows.
                        OpenHandler.startChatDetailActivity(mContext,
                            customerDetail.id,
                            customerDetail.nickname,customerDetail.picture,
                            helper.itemViewType == BaseMultiItemEntity.COMMON_TYPE_ITEM_2)
                    }
                } else {
                    helper.setText(R.id.tvName, "")
                    ivPhoto.setImageDrawable(null)
                    helper.itemView.setOnClickListener(null)
                }
            }
            //系统通知
            BaseMultiItemEntity.COMMON_TYPE_ITEM_1 -> {
                var notice: Notice = entity.notice ?: return

                helper.setText(R.id.tvTime, notice.createtime)
                helper.setText(R.id.tvTitle, notice.title)
                helper.setText(R.id.tvAddress, notice.content)
                var ivImg: ImageView = helper.getView(R.id.ivImg)
                // TextUtils.isEmpty treats null as empty, so a missing picture also hides the
                // image.
                if (TextUtils.isEmpty(notice.picture)) {
                    ivImg.visibility = View.GONE
                } else {
                    ivImg.visibility = View.VISIBLE
                    GlideUtil.loaderImage(mContext, notice.picture, ivImg)
                }

                var ivRead: ImageView = helper.getView(R.id.ivRead)
                // Any readId other than 0 hides the unread dot.
                if (notice.readId != 0) {
                    ivRead.visibility = View.GONE
                } else {
                    ivRead.visibility = View.VISIBLE
                }
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_3 -> {
                var ivEmoji: ImageView = helper.getView(R.id.ivEmoji)
                // entity.position is used here as a drawable resource id, not as a list index.
                ivEmoji.setImageResource(entity.position)
            }
            //地图相关定位地址
            BaseMultiItemEntity.COMMON_TYPE_ITEM_6 -> {
                var shippingAddress: ShippingAddress = entity.mapRel?:return
                helper.setText(R.id.tvAddress, shippingAddress.title)
                // place and detail are joined with no separator between them.
                helper.setText(R.id.tvLocation, shippingAddress.place + shippingAddress.detail)
            }
        }
    }
}
