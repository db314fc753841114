/*
 * Builds explicit Intents that open the app's screens and starts them from the caller's Context,
 * plus a few helpers that show and size dialogs. Each start helper puts its arguments into the
 * Intent as extras under fixed string keys, and the target activity reads them under the same
 * keys. A few helpers check before launching: a store id of 0 is skipped, an empty picture string
 * is skipped, and both chat helpers first require a saved user token through openUserLogined.
 * openAd sends an ad to the store, news or activity-page helper according to its targetType. The
 * dialog helpers inflate layouts, wire their buttons and report the user's choice through
 * BaseCallback.onSuccess with a Boolean.
 */
package com.caldalix.pickhim.ui.handler

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.data.Ad
import com.caldalix.pickhim.data.CustomerWork
import com.caldalix.pickhim.data.EvalRecord
import com.caldalix.pickhim.ui.ImagesActivity
import com.caldalix.pickhim.ui.ShareActivity
import com.caldalix.pickhim.ui.WebContentActivity
import com.caldalix.pickhim.ui.activity.AcDetailWebActivity
import com.caldalix.pickhim.ui.activity.UserAcActivity
import com.caldalix.pickhim.ui.activity.UserAcWebActivity
import com.caldalix.pickhim.ui.business.BusinessOrderDetailActivity
import com.caldalix.pickhim.ui.center.BusinessDetailActivity
import com.caldalix.pickhim.ui.center.CenterClassifySecActivity
import com.caldalix.pickhim.ui.center.CommentDetailActivity
import com.caldalix.pickhim.ui.center.OrderCommitActivity
import com.caldalix.pickhim.ui.center.TeacherDetailActivity
import com.caldalix.pickhim.ui.center.TrendsDetailActivity
import com.caldalix.pickhim.ui.find.NewsDetailActivity
import com.caldalix.pickhim.ui.integral.AddressAddActivity
import com.caldalix.pickhim.ui.integral.IntegralOrderDetailActivity
import com.caldalix.pickhim.ui.msg.ChatDetailActivity
import com.caldalix.pickhim.ui.pin.PinDetailWebActivity
import com.caldalix.pickhim.ui.pin.UserPinActivity
import com.caldalix.pickhim.ui.pin.UserPinWebActivity
import com.caldalix.pickhim.ui.search.SearchMainActivity
import com.caldalix.pickhim.ui.user.ChildrenInfoAddActivity
import com.caldalix.pickhim.ui.user.OrderDetailActivity
import com.caldalix.pickhim.ui.user.OrderWaitPayCommitActivity
import com.caldalix.pickhim.ui.user.UserAttentionActivity
import com.caldalix.pickhim.ui.user.UserCollectActivity
import com.caldalix.pickhim.ui.user.UserInvestCustomActivity
import com.caldalix.pickhim.ui.user.UserLoginActivity
import com.caldalix.pickhim.ui.user.UserOrderActivity
import com.caldalix.pickhim.ui.user.UserTrendsActivity
import com.caldalix.pickhim.utils.Utils

/**
 * Holds no instance state. Every helper lives in the companion object and is called as
 * OpenHandler.startX(...).
 */
class OpenHandler {

    companion object {

        /**
         * 打开店铺详情
         */
        fun startStoreDetailActivity(mContext: Context, storeId: Int) {
            // A storeId of 0 means there is no store, so nothing is started. Because openAd case 1
            // routes here, an ad with target 0 opens nothing.
            if (storeId == 0) return
            val intent = Intent(mContext, BusinessDetailActivity().javaClass)
            // NEW_TASK lets the launch work from a non-Activity context. CLEAR_TOP finishes any
            // activities above an existing BusinessDetailActivity in the task instead of stacking
            // another one on top.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("storeId", storeId)
            mContext.startActivity(intent)
        }

        /**
         * 店铺分类
         */
        fun startStoreListActivity(mContext: Context, categoryId: Int, keyword: String) {
            // Keyword variant: categoryName is set to "" and categoryparentId to 0, so the screen
            // always receives all four keys.
            val intent = Intent(mContext, CenterClassifySecActivity().javaClass)
            intent.putExtra("categoryId", categoryId)
            intent.putExtra("keyword", keyword)
            intent.putExtra("categoryName", "")
            intent.putExtra("categoryparentId", 0)
            mContext.startActivity(intent)
        }

        /**
         * Same target and the same four keys as startStoreListActivity, but here keyword is fixed
         * to "" and the category fields carry the values.
         */
        fun startStoreListActivity1(
            mContext: Context,
            categoryId: Int,
            categoryparentId: Int,
            categoryName: String,
        ) {
            val intent = Intent(mContext, CenterClassifySecActivity().javaClass)
            intent.putExtra("categoryId", categoryId)
            intent.putExtra("categoryparentId", categoryparentId)
            intent.putExtra("categoryName", categoryName)
            intent.putExtra("keyword", "")
            mContext.startActivity(intent)
        }

        /**
         * 打开文章详情
         */
        fun startNewsDetailActivity(mContext: Context, newsId: Int, categoryId: Int) {
            // newsId goes under the generic key "id". openAd passes categoryId 0 for ad-driven
            // opens.
            val intent = Intent(mContext, NewsDetailActivity().javaClass)
            intent.putExtra("id", newsId)
            intent.putExtra("categoryId", categoryId)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            mContext.startActivity(intent)
        }

        /**
         * 打开达人详情
         */
        fun startTeacherDetailActivity(mContext: Context, teacherId: Int) {
            val intent = Intent(mContext, TeacherDetailActivity().javaClass)
            intent.putExtra("teacherId", teacherId)
            mContext.startActivity(intent)
        }

        /**
         * 打开订单提交
         */
        fun startOrderCommitActivity(mContext: Context, productId: Int) {
            val intent = Intent(mContext, OrderCommitActivity().javaClass)
            intent.putExtra("productId", productId)
            mContext.startActivity(intent)
        }

        /**
         * 打开订单支付
         */
        fun startOrderPayActivity(mContext: Context, orderId: Int, price: Double) {
            // price is stored as a Double extra, so the receiver must read it with getDoubleExtra
            // under "price". A different getter type would return its default value.
            val intent = Intent(mContext, OrderWaitPayCommitActivity().javaClass)
            intent.putExtra("orderId", orderId)
            intent.putExtra("price", price)
            mContext.startActivity(intent)
        }

        /**
         * 打开用户收藏
         */
        fun startCollectActivity(mContext: Context, type: Int) {
            val intent = Intent(mContext, UserCollectActivity().javaClass)
            intent.putExtra("type", type)
            mContext.startActivity(intent)
        }

        /**
         * 打开他人团队h5
         */
        fun startTaH5TeamActivity(mContext: Context, tab: String) {
            // This helper puts a String under "tab", while startTaH5AcActivity puts an Int under
            // the same key name. Each receiving screen must read the type its helper writes.
            val intent = Intent(mContext, UserPinWebActivity().javaClass)
            intent.putExtra("tab", tab)
            mContext.startActivity(intent)
        }

        /**
         * 打开他人团队
         */
        fun startTaTeamActivity(mContext: Context, itemPosition: Int) {
            val intent = Intent(mContext, UserPinActivity().javaClass)
            intent.putExtra("itemPosition", itemPosition)
            mContext.startActivity(intent)
        }

        /**
         * 打开他人活动h5
         */
        fun startTaH5AcActivity(mContext: Context, itemPosition: Int) {
            val intent = Intent(mContext, UserAcWebActivity().javaClass)
            // itemPosition is written under "tab" as an Int, not under "itemPosition" like the
            // non-web startTaAcActivity.
            intent.putExtra("tab", itemPosition)
            mContext.startActivity(intent)
        }

        /**
         * 打开他人活动
         */
        fun startTaAcActivity(mContext: Context, itemPosition: Int) {
            val intent = Intent(mContext, UserAcActivity().javaClass)
            intent.putExtra("itemPosition", itemPosition)
            mContext.startActivity(intent)
        }

        /**
         * 打开用户订单
         */
        fun startUserOrderActivity(mContext: Context, itemPosition: Int) {
            val intent = Intent(mContext, UserOrderActivity().javaClass)
            intent.putExtra("itemPosition", itemPosition)
            // enterType is always 0 from this helper, so callers cannot choose another entry mode
            // here.
            intent.putExtra("enterType", 0)
            mContext.startActivity(intent)
        }

        /**
         * 打开订单详情
         */
        fun startOrderDetailActivity(mContext: Context, orderId: Int) {
            val intent = Intent(mContext, OrderDetailActivity().javaClass)
            intent.putExtra("orderId", orderId)
            mContext.startActivity(intent)
        }

        /**
         * 打开积分订单详情
         */
        fun startIntOrderDetailActivity(mContext: Context, orderId: Int) {
            val intent = Intent(mContext, IntegralOrderDetailActivity().javaClass)
            intent.putExtra("orderId", orderId)
            mContext.startActivity(intent)
        }

        /**
         * 打开商家订单详情
         */
        fun startBusiOrderDetailActivity(mContext: Context, orderId: Int) {
            val intent = Intent(mContext, BusinessOrderDetailActivity().javaClass)
            intent.putExtra("orderId", orderId)
            mContext.startActivity(intent)
        }

        /**
         * 打开评论详情
         */
        fun startCommmentDetailActivity(
            mContext: Context,
            commentId: Int,
            type: Int,
            evalRecord: EvalRecord,
        ) {
            val intent = Intent(mContext, CommentDetailActivity().javaClass)
            intent.putExtra("commentId", commentId)
            intent.putExtra("type", type)
            // putExtra with an EvalRecord compiles only because EvalRecord is Parcelable or
            // Serializable. The receiver reads it back under "evalRecord" with the matching
            // getter.
            intent.putExtra("evalRecord", evalRecord)
            mContext.startActivity(intent)
        }

        /**
         * 打开作品动态详情
         */
        fun startTrendsDetailActivity(mContext: Context, customerWork: CustomerWork) {
            val intent = Intent(mContext, TrendsDetailActivity().javaClass)
            intent.putExtra("customerWork", customerWork)
            mContext.startActivity(intent)
        }

        /**
         * 打开个性订制
         */
        fun startInvestActivity(mContext: Context) {
            // No extras are passed, so the screen starts with its own defaults.
            mContext.startActivity(Intent(mContext, UserInvestCustomActivity().javaClass))
        }

        /**
         * 打开搜索界面
         */
        fun startSearchActivity(mContext: Context) {
            mContext.startActivity(Intent(mContext, SearchMainActivity().javaClass))
        }

        /**
         * 打开用户动态
         */
        fun startTrendsMainActivity(mContext: Context, userId: Int) {
            // userId picks whose trends are shown; no check is made for 0 or negative ids.
            val intent = Intent(mContext, UserTrendsActivity().javaClass)
            intent.putExtra("userId", userId)
            mContext.startActivity(intent)
        }

        /**
         * 打开编辑孩子信息
         */
        fun startChildAddActivity(mContext: Context, id: Int) {
            val intent = Intent(mContext, ChildrenInfoAddActivity().javaClass)
            intent.putExtra("id", id)
            mContext.startActivity(intent)
        }

        /**
         * 打开编辑地址信息
         */
        fun startAddressAddActivity(mContext: Context, id: Int) {
            val intent = Intent(mContext, AddressAddActivity().javaClass)
            intent.putExtra("id", id)
            mContext.startActivity(intent)
        }

        /**
         * 打开图片浏览界面
         */
        fun startImgsActivity(mContext: Context, position: Int, pictures: String) {
            // pictures is non-null, so only "" stops the launch. Calling with an empty picture
            // string silently does nothing.
            if (TextUtils.isEmpty(pictures)) return
            val intent = Intent(mContext, ImagesActivity().javaClass)
            intent.putExtra("position", position)
            intent.putExtra("pictures", pictures)
            mContext.startActivity(intent)
        }

        /**
         * 打开聊天
         */
        fun startChatDetailActivity(
            mContext: Context,
            mFanId: Int,
            mFanName: String,
            mFanAvatar: String,
        ) {
            // The login check runs on App.instance rather than mContext, so the toast and the
            // login screen use the application context. The !! throws NullPointerException if
            // App.instance is null. When no token is saved, the chat screen is not opened.
            if (!openUserLogined(App.instance!!)) return
            val intent = Intent(mContext, ChatDetailActivity().javaClass)
            intent.putExtra("FRIEND_ID", mFanId)
            intent.putExtra("FRIEND_NICKNAME", mFanName)
            intent.putExtra("FRIEND_AVATAR", mFanAvatar)
            // This overload always sends FRIEND_STICK false; callers that need true use the
            // five-argument overload.
            intent.putExtra("FRIEND_STICK", false)
            mContext.startActivity(intent)
        }

        /**
         * 打开聊天
         */
        fun startChatDetailActivity(
            mContext: Context,
            mFanId: Int,
            mFanName: String,
            mFanAvatar: String,
            isStick: Boolean,
        ) {
            if (!openUserLogined(App.instance!!)) return

            val intent = Intent(mContext, ChatDetailActivity().javaClass)
            intent.putExtra("FRIEND_ID", mFanId)
            intent.putExtra("FRIEND_NICKNAME", mFanName)
            intent.putExtra("FRIEND_AVATAR", mFanAvatar)
            // Identical to the four-argument overload except that FRIEND_STICK comes from isStick.
            intent.putExtra("FRIEND_STICK", isStick)
            mContext.startActivity(intent)
        }

        /**
         * Returns false after showing the toast and starting the login screen, so callers can stop
         * at once. It returns true with no side effects when a token exists. Example: a saved
         * token of "" shows the toast, opens UserLoginActivity and returns false.
         */
        fun openUserLogined(context: Context): Boolean {
            // An empty default means a missing key is treated the same as a logged-out user.
            val userToken = ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN, "")
            if (TextUtils.isEmpty(userToken)) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                val intent = Intent(context, UserLoginActivity::class.java)
                // NEW_TASK is required because the chat helpers pass the Application context, and
                // starting an activity from a non-Activity context without it fails.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return false
            }
            return true
        }

        /**
         * Passes the four strings unchanged with no flags, so the launch depends on the caller's
         * context being able to start activities.
         */
        fun openShareActivity(
            context: Context,
            title: String,
            content: String,
            shareUrl: String,
            imgUrl: String,
        ) {
            val intent = Intent(context, ShareActivity().javaClass)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            intent.putExtra("shareUrl", shareUrl)
            intent.putExtra("imgUrl", imgUrl)
            context.startActivity(intent)
        }

        /**
         * 打开广告跳转
         */
        fun openAd(context: Context, ad: Ad) {
            // The when has no else branch, so any targetType other than 1, 2 or 3 opens nothing.
            // Example: targetType 2 with target 15 opens NewsDetailActivity with id 15 and
            // categoryId 0.
            when (ad.targetType) {
                1 -> {
                    startStoreDetailActivity(context, ad.target)
                }
                2 -> {
                    startNewsDetailActivity(context, ad.target, 0)
                }
                3 -> {
                    // The activity-page case is built inline with target under "id", and no flags
                    // are set, unlike the store and news cases.
                    val intent = Intent(context, AcDetailWebActivity().javaClass)
                    intent.putExtra("id", ad.target)
                    context.startActivity(intent)
                }
            }
        }

        fun openArticleText(context: Context, categoryName: String, id: Int, readId: Int) {
            // id and readId are separate Int extras, and categoryName is passed through as given.
            val intent = Intent(context, WebContentActivity().javaClass)
            intent.putExtra("categoryName", categoryName)
            intent.putExtra("id", id)
            intent.putExtra("readId", readId)
            context.startActivity(intent)
        }

        fun openSerachResultActivity(context: Context, type: Int) {
            // Same screen as startSearchActivity, but this helper adds "type". startSearchActivity
            // omits it, so the receiver falls back to its default there.
            val intent = Intent(context, SearchMainActivity().javaClass)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        fun openPinDetailActivity(context: Context, id: Int) {
            val intent = Intent(context, PinDetailWebActivity().javaClass)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }

        fun openUserAttentionActivity(context: Context, currentItem: Int) {
            val intent = Intent(context, UserAttentionActivity().javaClass)
            // currentItem is passed as given; its range is not checked here.
            intent.putExtra("currentItem", currentItem)
            context.startActivity(intent)
        }

        /**
         * Centers the dialog, lets an outside tap cancel it, and shows it. The window!! throws if
         * the dialog has no window.
         */
        fun base(dialog: Dialog) {
            val window = dialog.window
            window!!.setGravity(Gravity.CENTER)
            dialog.setCanceledOnTouchOutside(true) //在外边取消弹窗
            dialog.show()
        }

        /**
         * Same as base, plus it makes the dialog span the full screen width at the given gravity.
         */
        fun baseWidth(dialog: Dialog, gravity: Int) {
            val window = dialog.window
            window!!.setGravity(gravity)
            dialog.setCanceledOnTouchOutside(true) //在外边取消弹窗
            dialog.show()
            // Padding and size are applied after show(), and window.attributes is written back so
            // the shown dialog takes them. Zeroing the decor padding keeps MATCH_PARENT from being
            // inset by the decor's own padding.
            window.decorView.setPadding(0, 0, 0, 0) //设置边距
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT //设置高度
            window.attributes = lp
        }


        /**
         * With setCancelable(false), back presses and outside taps do nothing, so only the two
         * buttons close the dialog. Cancel only dismisses; confirm dismisses and then calls
         * onSuccess(true). The callback is never called with false here.
         */
        fun showExitDiolog(title: String, context: Context, callback: BaseCallback) {
            val dialog = AlertDialog.Builder(context).create()
            val view =
                LayoutInflater.from(context).inflate(R.layout.dialog_exit_common_notice, null)
            dialog.setCancelable(false)
            val tvNo = view.findViewById<TextView>(R.id.tv_no)
            val tvMessage = view.findViewById<TextView>(R.id.dialog_message)
            val tvSure = view.findViewById<TextView>(R.id.tv_sure)
            // title fills the message view, and the button labels are set in code, replacing
            // whatever the layout holds.
            tvMessage.text = title
            tvSure.text = "确定"
            tvNo.text = "取消"
            tvNo.setOnClickListener { dialog.dismiss() }
            tvSure.setOnClickListener {
                dialog.dismiss()
                if (callback != null) {
                    callback.onSuccess(true)
                }
            }
            dialog.setView(view)
            dialog.show()
        }



        /**
         * The dialog is cancelable, so back presses or outside taps dismiss it without any
         * callback. linClose reports false and linDelete reports true, each after dismissing.
         */
        fun showNewsDiolog(context: Context, callback: BaseCallback) {
            val dialog = AlertDialog.Builder(context).create()
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_news_close, null)
            dialog.setCancelable(true)
            val linClose = view.findViewById<LinearLayout>(R.id.linClose)
            val linDelete = view.findViewById<LinearLayout>(R.id.linDelete)
            linClose.setOnClickListener {
                dialog.dismiss()
                if (callback != null) {
                    callback.onSuccess(false)
                }
            }
            linDelete.setOnClickListener {
                dialog.dismiss()
                if (callback != null) {
                    callback.onSuccess(true)
                }
            }
            dialog.setView(view)
            dialog.show()
        }



        fun showQrcodeDiolog(msg: String, context: Context) {
            val dialog = AlertDialog.Builder(context).create()
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode, null)
            dialog.setCancelable(true)
            // Clearing the window background leaves only the inflated layout visible.
            dialog.window.setBackgroundDrawableResource(android.R.color.transparent)
            val ivCode = view.findViewById<ImageView>(R.id.iv_code)
            // The bitmap Utils.createQRImage builds from msg, with both size arguments 300, goes
            // into iv_code. There are no buttons or callback; the dialog closes only by being
            // cancelled.
            ivCode.setImageBitmap(Utils.createQRImage(msg, 300, 300))
            dialog.setView(view)
            dialog.show()
        }


    }
}
