/*
 * Wraps the app's like, follow, collect, comment, report and upload requests, and binds the like
 * and follow state of evaluation records and customer works to list views. Most request methods
 * first check login through OpenHandler.openUserLogined, enqueue a Retrofit call, and hand the
 * result to common, which turns the response into a single Boolean for BaseCallback. The view
 * binders set an icon or label from the model's flags, then attach a click listener that sends the
 * opposite request. On success that listener flips the flag on the same model object and calls the
 * binder again, so the model is the only state and the view is redrawn from it. Some paths also
 * re-fetch the record and post an EventBus message so other screens can refresh.
 */
package com.caldalix.pickhim.ui.handler

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.BaseCallbackUpLoad
import com.caldalix.pickhim.data.CustomerWork
import com.caldalix.pickhim.data.EvalRecord
import com.caldalix.pickhim.data.LikeType
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.CustomerWorkResponse
import com.caldalix.pickhim.http.EvalRResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.UPLoadResponse
import com.caldalix.pickhim.ui.center.CommentReportActivity
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.RatioImageView
import com.caldalix.xianmiji.http.getUserId

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LikeHandler {


    /**
     * Asks the server to record a like. count is the model's current count before any local
     * change. If the login check fails, nothing is sent and callBack is never called, so callers
     * must not wait on it.
     */
    fun evaluationLikeSave(sourceId: Int, source: String, count: Int, callBack: BaseCallback) {
        if (!OpenHandler.openUserLogined(App.instance!!)) return
        RetrofitService.instance.evaluationLikeSave(sourceId, source, count)
                .enqueue(object : Callback<BaseResponse?> {
                    override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                        common(response, callBack);
                    }

                    // A network or conversion failure is reported the same way as a server-side
                    // refusal: onSuccess(false).
                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                        callBack.onSuccess(false)
                    }
                })
    }


    /**
     * Mirror of evaluationLikeSave for removing a like; it takes the same arguments and handles
     * login, response and failure the same way.
     */
    fun evaluationCancelLike(sourceId: Int, source: String, count: Int, callBack: BaseCallback) {
        if (!OpenHandler.openUserLogined(App.instance!!)) return
        RetrofitService.instance.evaluationCancelLike(sourceId, source, count)
                .enqueue(object : Callback<BaseResponse?> {
                    override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                        common(response, callBack);
                    }

                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                        callBack.onSuccess(false)
                    }
                })
    }

    /**
     * Same request flow as the like calls, sending articleId and type to getArticleClose.
     */
    fun getArticleClose(articleId: Int, type: String, callBack: BaseCallback) {
        if (!OpenHandler.openUserLogined(App.instance!!)) return
        RetrofitService.instance.getArticleClose(articleId, type)
                .enqueue(object : Callback<BaseResponse?> {
                    override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                        common(response, callBack);
                    }

                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                        callBack.onSuccess(false)
                    }
                })
    }

    /**
     * Same request flow, sending collectid and type to collectSave.
     */
    fun collectSave(collectid: Int, type: String, callBack: BaseCallback) {
        if (!OpenHandler.openUserLogined(App.instance!!)) return
        RetrofitService.instance.collectSave(collectid, type)
                .enqueue(object : Callback<BaseResponse?> {
                    override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                        common(response, callBack);
                    }

                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                        callBack.onSuccess(false)
                    }
                })
    }

    /**
     * Sends collectid and type to collectRemove, with the same login check and result handling as
     * collectSave.
     */
    fun removeByStoreUser(collectid: Int, type: String, callBack: BaseCallback) {
        if (!OpenHandler.openUserLogined(App.instance!!)) return
        RetrofitService.instance.collectRemove(collectid, type)
                .enqueue(object : Callback<BaseResponse?> {
                    override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                        common(response, callBack);
                    }

                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                        callBack.onSuccess(false)
                    }
                })
    }

    /**
     * Submits a comment record with its score and picture string; on failure the throwable is also
     * printed to standard output before reporting false.
     */
    fun evalrecordSave(sourceId: Int, source: String, comment: String, quote: Int, orderId: Int, score: Int, picture: String, callBack: BaseCallback) {
        if (!OpenHandler.openUserLogined(App.instance!!)) return
        RetrofitService.instance.evalrecordSave(sourceId, source, comment, quote, orderId, score, picture)
                .enqueue(object : Callback<BaseResponse?> {
                    override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                        common(response, callBack);
                    }

                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                        println("evalrecordSave==" + t)
                        callBack.onSuccess(false)
                    }
                })
    }

    /**
     * Uploads one multipart file. Unlike most request methods here, it has no login check. The
     * callback always gets exactly one onSuccessUp call: the response data when the body says
     * success and data is present, otherwise null.
     */
    fun getCommonUpLoad(file: MultipartBody.Part, callbackUpLoad: BaseCallbackUpLoad) {
        RetrofitService.instance.getCommonUpLoad(file)
                .enqueue(object : Callback<UPLoadResponse?> {
                    override fun onFailure(call: Call<UPLoadResponse?>?, t: Throwable?) {
                        callbackUpLoad?.onSuccessUp(null)
                    }

                    override fun onResponse(call: Call<UPLoadResponse?>?, response: Response<UPLoadResponse?>?) {
                        val response1 = response?.body()
                        response1?.let {
                            // A body with success true but null data is still treated as a failed
                            // upload.
                            if (it.success && it.data != null) {
                                callbackUpLoad.onSuccessUp(response1?.data)
                            } else {
                                callbackUpLoad.onSuccessUp(null)
                            }
                        } ?: kotlin.run {
                            callbackUpLoad.onSuccessUp(null)
                        }
                    }
                })
    }


    /**
     * type is the follow direction chosen by the caller: the overload below sends 1 to follow and
     * 0 to unfollow, based on the current isfollow flag.
     */
    fun followCustomer(toId: Int, type: Int, callBack: BaseCallback) {
        if (!OpenHandler.openUserLogined(App.instance!!)) return
        RetrofitService.instance.followCustomer(toId, type)
                .enqueue(object : Callback<BaseResponse?> {
                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                        callBack?.onSuccess(false)
                    }

                    override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                        common(response, callBack)
                    }
                })
    }

    /**
     * Shows up to three thumbnails from a comma-separated picture string. For example
     * "a.jpg,b.jpg" splits into 2 parts: img1 and img2 load them, and img3 becomes INVISIBLE, so
     * it keeps its layout space. An empty string hides all three with GONE. With more than three
     * parts only the first three are shown.
     */
    fun initEvalRecordListImg(mContext: Context, pictures: String, img1: RatioImageView, img2: RatioImageView, img3: RatioImageView) {
        if (!TextUtils.isEmpty(pictures)) {
            val split = pictures.split(",")
            if (split.size > 0) {
                if (split.size == 1) {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.INVISIBLE
                    img3.visibility = View.INVISIBLE
                    GlideUtil.loaderImage(mContext, split[0], img1)
                } else if (split.size == 2) {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.VISIBLE
                    img3.visibility = View.INVISIBLE
                    GlideUtil.loaderImage(mContext, split[0], img1)
                    GlideUtil.loaderImage(mContext, split[1], img2)
                } else {
                    img1.visibility = View.VISIBLE
                    img2.visibility = View.VISIBLE
                    img3.visibility = View.VISIBLE
                    GlideUtil.loaderImage(mContext, split[0], img1)
                    GlideUtil.loaderImage(mContext, split[1], img2)
                    GlideUtil.loaderImage(mContext, split[2], img3)
                }
            } else {
                img1.visibility = View.GONE
                img2.visibility = View.GONE
                img3.visibility = View.GONE
            }
        } else {
            img1.visibility = View.GONE
            img2.visibility = View.GONE
            img3.visibility = View.GONE
        }

        // Click listeners are attached in every case, including when the images are hidden. Each
        // passes its own index (0, 1 or 2) and the full picture string, so the viewer can open at
        // that position.
        img1.setOnClickListener {
            OpenHandler.startImgsActivity(mContext, 0, pictures)
        }
        img2.setOnClickListener {
            OpenHandler.startImgsActivity(mContext, 1, pictures)
        }
        img3.setOnClickListener {
            OpenHandler.startImgsActivity(mContext, 2, pictures)
        }
    }

    /**
     * Binds the follow label for a record's author. If the author is the current user (getUserId
     * matches), the label stays visible, but its text and drawable are left unchanged and a click
     * only shows a toast.
     */
    fun initEvalRecordListState(mContext: Context, evalRecord: EvalRecord, tvAttention: TextView) {
        if (getUserId() == evalRecord.userId) {
            tvAttention.visibility = View.VISIBLE
            tvAttention.setOnClickListener {
                showToast("自己不能关注自己哦")
            }
        } else {
            tvAttention.visibility = View.VISIBLE
            // This first drawable is always replaced in one of the branches below; the value used
            // comes only from isfollow.
            var drawable = mContext.resources.getDrawable(R.drawable.iv_guanzhu)
            if (evalRecord.isfollow) {
                drawable = mContext.resources.getDrawable(R.drawable.iv_guanzhu_add)
                tvAttention.text = "已关注"
                tvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.colorCommentRed))
            } else {
                drawable = mContext.resources.getDrawable(R.drawable.iv_guanzhu)
                tvAttention.text = "关注"
                tvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseTitle))
            }
            tvAttention.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            // Each call replaces the previous listener, so re-binding after a toggle never stacks
            // handlers.
            tvAttention.setOnClickListener {
                followCustomer(mContext, evalRecord, tvAttention)
            }
        }
    }

    /**
     * Toggles follow for the record's author: it sends 0 when already following and 1 otherwise.
     * Only on success is isfollow flipped on this same EvalRecord. The label is then re-bound from
     * the new flag, and MSG_GUAN_ZHU_STATE is posted so other subscribers can refresh. On failure
     * the view is left as it was.
     */
    fun followCustomer(mContext: Context, evalRecord: EvalRecord, tvAttention: TextView) {
        followCustomer(evalRecord.userId, if (evalRecord.isfollow) 0 else 1, object : BaseCallback {
            override fun onSuccess(data: Boolean) {
                if (data) {
                    evalRecord.isfollow = !evalRecord.isfollow
                    initEvalRecordListState(mContext, evalRecord, tvAttention)
                    EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_GUAN_ZHU_STATE))
                }
            }
        })
    }

    /**
     * Icon-only like binder for an EvalRecord. It shows the liked or unliked image from islike and
     * wires the click to the matching likeHandler, which calls back here after a successful
     * change.
     */
    fun initLikeState(evalRecord: EvalRecord, ivoTop: ImageView) {
        if (evalRecord.islike) {
            ivoTop.setImageResource(R.drawable.iv_list_small_liked)
        } else {
            ivoTop.setImageResource(R.drawable.iv_list_small_like)
        }
        ivoTop.setOnClickListener {
            likeHandler(evalRecord, ivoTop)
        }
    }


    /**
     * Sends cancel when islike is true and save otherwise. On success only the islike flag changes
     * and the icon is re-bound; likenum is not touched on this path.
     */
    fun likeHandler(evalRecord: EvalRecord, ivoTop: ImageView) {
        if (evalRecord.islike) {
            evaluationCancelLike(evalRecord.id, LikeType.like_evalrecord, evalRecord.likenum, object : BaseCallback {
                override fun onSuccess(data: Boolean) {
                    if (data) {
                        evalRecord.islike = false
                        initLikeState(evalRecord, ivoTop)
                    }
                }
            })
        } else {
            evaluationLikeSave(evalRecord.id, LikeType.like_evalrecord, evalRecord.likenum, object : BaseCallback {
                override fun onSuccess(data: Boolean) {
                    if (data) {
                        evalRecord.islike = true
                        initLikeState(evalRecord, ivoTop)
                    }
                }
            })
        }
    }


    /**
     * Same icon-only binding as the EvalRecord overload, but for CustomerWork, using likecount and
     * the like_work type.
     */
    fun initLikeState(customerWork: CustomerWork, ivoTop: ImageView) {
        if (customerWork.islike) {
            ivoTop.setImageResource(R.drawable.iv_list_small_liked)
        } else {
            ivoTop.setImageResource(R.drawable.iv_list_small_like)
        }
        ivoTop.setOnClickListener {
            likeHandler(customerWork, ivoTop)
        }
    }


    /**
     * Toggles a CustomerWork like with the like_work type. On success only islike changes;
     * likecount is left as it was.
     */
    fun likeHandler(customerWork: CustomerWork, ivoTop: ImageView) {
        if (customerWork.islike) {
            evaluationCancelLike(customerWork.id, LikeType.like_work, customerWork.likecount, object : BaseCallback {
                override fun onSuccess(data: Boolean) {
                    if (data) {
                        customerWork.islike = false
                        initLikeState(customerWork, ivoTop)
                    }
                }
            })
        } else {
            evaluationLikeSave(customerWork.id, LikeType.like_work, customerWork.likecount, object : BaseCallback {
                override fun onSuccess(data: Boolean) {
                    if (data) {
                        customerWork.islike = true
                        initLikeState(customerWork, ivoTop)
                    }
                }
            })
        }
    }


    /**
     * Text-and-icon like binder. It writes the count into tvLike and sets the liked or unliked
     * drawable on its left. The click listener routes to the TextView likeHandler, which updates
     * the count before calling back here.
     */
    fun initLikeState(mContext: Context, evalRecord: EvalRecord, tvLike: TextView) {
        // This App-context drawable is always overwritten by one of the branches, which use
        // mContext instead.
        var drawable = App.instance!!.resources.getDrawable(R.drawable.iv_list_small_like)
        if (evalRecord.islike) {
            drawable = mContext.resources.getDrawable(R.drawable.iv_list_small_liked)
        } else {
            drawable = mContext.resources.getDrawable(R.drawable.iv_list_small_like)
        }
        tvLike.text = evalRecord.likenum.toString()
        tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        tvLike.setOnClickListener {
            likeHandler(mContext, evalRecord, tvLike)
        }
    }


    /**
     * Toggles a like and keeps the shown count in step locally. Cancel lowers likenum by one,
     * never below zero: 5 becomes 4, and 0 stays 0. Save raises it by one. The count sent to the
     * server is the value before this change. After a success it re-fetches the record so the
     * server's version is broadcast.
     */
    fun likeHandler(mContext: Context, evalRecord: EvalRecord, tvLike: TextView) {
        if (evalRecord.islike) {
            evaluationCancelLike(evalRecord.id, LikeType.like_evalrecord, evalRecord.likenum, object : BaseCallback {
                override fun onSuccess(data: Boolean) {
                    // The view is made clickable again as soon as the request answers, whether it
                    // succeeded or not.
                    tvLike.setClickable(true)
                    if (data) {
                        evalRecord.islike = false
                        evalRecord.likenum = if (evalRecord.likenum-1 >= 0) evalRecord.likenum-1 else 0
                        initLikeState(mContext, evalRecord, tvLike)
                        // The local count is only an estimate; the fetched record carries the
                        // server's count to other screens via MSG_TOP_ZAN.
                        evalrecordGetById(evalRecord.id)
                    }
                }
            })
        } else {
            evaluationLikeSave(evalRecord.id, LikeType.like_evalrecord, evalRecord.likenum, object : BaseCallback {
                override fun onSuccess(data: Boolean) {
                    tvLike.setClickable(true)
                    if (data) {
                        evalRecord.islike = true
                        evalRecord.likenum = evalRecord.likenum + 1
                        initLikeState(mContext, evalRecord, tvLike)
                        evalrecordGetById(evalRecord.id)
                    }
                }
            })
        }
    }

    /**
     * Fetches one evaluation record and posts it with MSG_TOP_ZAN. Nothing is posted if the call
     * fails, the body is null, or data is null, so listeners only ever receive a non-null record.
     */
    fun evalrecordGetById(sourceId: Int) {
        RetrofitService.instance.evalrecordGetById(sourceId)
                .enqueue(object : Callback<EvalRResponse?> {
                    override fun onFailure(call: Call<EvalRResponse?>?, t: Throwable?) {
                    }

                    override fun onResponse(call: Call<EvalRResponse?>?, response: Response<EvalRResponse?>?) {
                        val response1 = response?.body()
                        response1?.let {
                            it.data?.let { data ->
                                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_TOP_ZAN, data))
                            }
                        }
                    }
                })
    }

    /**
     * CustomerWork version of the text-and-icon binder; it shows likecount and routes clicks to
     * the CustomerWork likeHandler.
     */
    fun initLikeState(mContext: Context, customerWork: CustomerWork, tvLike: TextView) {
        var drawable = App.instance!!.resources.getDrawable(R.drawable.iv_list_small_like)
        if (customerWork.islike) {
            drawable = mContext.resources.getDrawable(R.drawable.iv_list_small_liked)
        } else {
            drawable = mContext.resources.getDrawable(R.drawable.iv_list_small_like)
        }
        tvLike.text = customerWork.likecount.toString()
        tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        tvLike.setOnClickListener {
            likeHandler(mContext, customerWork, tvLike)
        }
    }


    /**
     * Same count logic as the EvalRecord version: cancel clamps at zero and save adds one. After a
     * success customerWorkGetById broadcasts the server copy. This version does not call
     * setClickable on tvLike.
     */
    fun likeHandler(mContext: Context, customerWork: CustomerWork, tvLike: TextView) {
        if (customerWork.islike) {
            evaluationCancelLike(customerWork.id, LikeType.like_work, customerWork.likecount, object : BaseCallback {
                override fun onSuccess(data: Boolean) {
                    if (data) {
                        customerWork.islike = false
                        customerWork.likecount = if (customerWork.likecount-1 >= 0) customerWork.likecount-1 else 0
                        initLikeState(mContext, customerWork, tvLike)
                        customerWorkGetById(customerWork.id)
                    }
                }
            })
        } else {
            evaluationLikeSave(customerWork.id, LikeType.like_work, customerWork.likecount, object : BaseCallback {
                override fun onSuccess(data: Boolean) {
                    if (data) {
                        customerWork.islike = true
                        customerWork.likecount = customerWork.likecount + 1
                        initLikeState(mContext, customerWork, tvLike)
                        customerWorkGetById(customerWork.id)
                    }
                }
            })
        }
    }

    /**
     * Fetches one customer work and posts it with MSG_Trend_TOP_ZAN only when both the body and
     * its data are non-null. Failures are ignored.
     */
    fun customerWorkGetById(sourceId: Int) {
        RetrofitService.instance.customerWorkGetById(sourceId)
                .enqueue(object : Callback<CustomerWorkResponse?> {
                    override fun onResponse(call: Call<CustomerWorkResponse?>?, response: Response<CustomerWorkResponse?>?) {
                        val response1 = response?.body()
                        response1?.let {
                            it.data?.let { data ->
                                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_Trend_TOP_ZAN, data))
                            }
                        }
                    }

                    override fun onFailure(call: Call<CustomerWorkResponse?>?, t: Throwable?) {
                    }
                })
    }

    /**
     * Deletes an article record by id. There is no login check here, so the request is always sent
     * and callBack always gets one result.
     */
    fun removeArticleRecordById(id: Int, callBack: BaseCallback) {
        RetrofitService.instance.removeArticleRecordById(id)
                .enqueue(object : Callback<BaseResponse?> {
                    override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                        common(response, callBack)
                    }

                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                        callBack.onSuccess(false)
                    }
                })
    }

    /**
     * Deletes a store record by id, with the same request flow and no login check, like
     * removeArticleRecordById.
     */
    fun removeStoreRecordById(id: Int, callBack: BaseCallback) {
        RetrofitService.instance.removeStoreRecordById(id)
                .enqueue(object : Callback<BaseResponse?> {
                    override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                        common(response, callBack)
                    }

                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                        callBack.onSuccess(false)
                    }
                })
    }

    /**
     * Submits a report about a target; pictures is passed through as given. It has the same login
     * gate as the other write requests, so when the user is not logged in callBack is not called.
     */
    fun reportSave(targetId: Int, target: String, source: String, reportContent: String, reportDetail: String,
                   contact: String, pictures: String, callBack: BaseCallback) {
        if (!OpenHandler.openUserLogined(App.instance!!)) return
        RetrofitService.instance.reportSave(targetId, target, source, reportContent, reportDetail, contact, pictures)
                .enqueue(object : Callback<BaseResponse?> {
                    override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                        common(response, callBack)
                    }

                    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                        callBack.onSuccess(false)
                    }
                })
    }

    /**
     * Shows the "more" popup under a comment, with follow, private chat and report actions. The
     * follow label is bound only after a fresh copy of the record arrives, so it reflects the
     * server's follow state rather than what the list holds.
     */
    fun morePop(context: Context, evalRecord: EvalRecord, location: View) {
        val popView = LayoutInflater.from(context).inflate(R.layout.pop_window_comment_more, null)
        // The last argument makes the popup focusable. Together with the background drawable and
        // outside-touchable flag, this lets a tap outside the popup dismiss it.
        val popWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popWindow.contentView = popView
        popWindow.setBackgroundDrawable(BitmapDrawable())
        popWindow.isOutsideTouchable = true
        val tvAttention: TextView = popView.findViewById(R.id.tv_attention)
        RetrofitService.instance.evalrecordGetById(evalRecord.id)
                .enqueue(object : Callback<EvalRResponse?> {
                    override fun onFailure(call: Call<EvalRResponse?>?, t: Throwable?) {
                        // If the fetch fails, the label falls back to the record passed in, so it
                        // is still bound.
                        initEvalRecordListState(context, evalRecord, tvAttention)
                    }

                    override fun onResponse(call: Call<EvalRResponse?>?, response: Response<EvalRResponse?>?) {
                        val response1 = response?.body()
                        response1?.let {
                            // With a fresh record, follow toggles from the popup flip isfollow on
                            // that fetched object, not on the evalRecord held by the caller. The
                            // list gets the change only through the MSG_GUAN_ZHU_STATE event.
                            it.data?.let { data ->
                                initEvalRecordListState(context, data, tvAttention)
                            }
                        }
                    }
                })
        // The chat action checks login before dismissing, so when the login check fails the popup
        // stays open.
        popView.findViewById<TextView>(R.id.tv_private_chat).setOnClickListener {
            if (!OpenHandler.openUserLogined(App.instance!!)) return@setOnClickListener
            popWindow.dismiss()
            OpenHandler.startChatDetailActivity(context, evalRecord.userId, evalRecord.nickname, evalRecord.headportrait)
        }
        popView.findViewById<TextView>(R.id.tv_report).setOnClickListener {
            if (!OpenHandler.openUserLogined(App.instance!!)) return@setOnClickListener
            popWindow.dismiss()
            // A throwaway activity instance is created only to get its class for the Intent.
            // putExtra with evalRecord compiles only because EvalRecord is Serializable or
            // Parcelable.
            val intent = Intent(context, CommentReportActivity().javaClass)
            intent.putExtra("evalRecord", evalRecord)
            intent.putExtra("source", "eval")
            context.startActivity(intent)
        }
        popWindow.animationStyle = R.style.popwindow_animation
        // The popup is anchored below location, shifted 10 pixels right, and uses the
        // popwindow_animation style.
        popWindow.showAsDropDown(location, 10, 0)
    }

    /**
     * Turns a BaseResponse into the callback result. Any non-empty errorMsg is shown as a toast,
     * even when success is true, and then success is passed on. A null body, which Retrofit
     * returns for non-2xx responses, gives false without a toast.
     */
    fun common(response: Response<BaseResponse?>?, callBack: BaseCallback) {
        val response = response?.body()
        response?.let {
            showToast(it.errorMsg)
            callBack.onSuccess(it.success)
        } ?: kotlin.run {
            callBack.onSuccess(false)
        }
    }

    /**
     * Skips empty or null messages, so server replies without text show nothing. It uses the
     * application context, so it does not depend on any activity being alive.
     */
    fun showToast(message: String) {
        if (TextUtils.isEmpty(message)) return;
        Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show()
    }

}
