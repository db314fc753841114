/*
 * Presents a sheet of share targets and hands a title, text and link passed in by the caller's
 * intent to WeChat, QQ, Qzone or Weibo. init reads the extras and sets up the QQ and Weibo
 * clients. When no link was passed, it fetches one from the server before hiding the loading
 * layer. WeChat shares close the screen as soon as they start. QQ and Qzone report back through
 * onActivityResult, which feeds the result to BaseUiListener and then closes the screen.
 * BaseUiListener posts success or failure codes to myHandler, which shows a toast; Weibo results
 * arrive through the WbShareCallback methods.
 */
package com.caldalix.pickhim.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StartpictureResponse
import com.caldalix.pickhim.utils.WeChatUtil
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.sina.weibo.sdk.utils.Utility
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import kotlinx.android.synthetic.main.activity_share.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShareActivity : BaseActivity(), View.OnClickListener, WbShareCallback {
    lateinit var shareHandler: WbShareHandler
    lateinit var activity: BaseActivity
    lateinit var mTencent: Tencent
    /**
     * These are the what-codes that BaseUiListener posts to myHandler, and they must match the
     * checks in handleMessage.
     */
    private val SHARE_RESULT_SUCESS = 1

    private val SHARE_RESULT_FAILED = 2
    var title = ""
    var content = ""
    var shareUrl = ""
    var imgUrl = ""

    override fun init() {
        activity = this
        // The caller is expected to supply all four extras: title, content, shareUrl and imgUrl.
        title = intent.getStringExtra("title")
        content = intent.getStringExtra("content")
        shareUrl = intent.getStringExtra("shareUrl")
        imgUrl = intent.getStringExtra("imgUrl")
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext())
        // registerApp runs once here so that shareHandler is ready before any Weibo shareMessage
        // call.
        shareHandler = WbShareHandler(activity as Activity)
        shareHandler.registerApp()
        findViewById<TextView>(R.id.tv_wx).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pengyouq).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_qq).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_qqZone).setOnClickListener(this)
        // An empty shareUrl means the caller gave no link, so one is fetched, and shareUrl stays
        // empty until that reply arrives.
        if (TextUtils.isEmpty(shareUrl)) {
            getSharepicture()
        } else {
            loading_layout.visibility = View.GONE
        }
    }

    /**
     * The request runs asynchronously. A reply whose body carries data sets shareUrl to its
     * sharepicture field. If there is no body, no data or a network failure, shareUrl keeps its
     * old value, and the loading layer is hidden in every case.
     */
    fun getSharepicture() {
        RetrofitService.getInstance().getSharepicture()
            .enqueue(object : Callback<StartpictureResponse> {
                override fun onResponse(
                    call: Call<StartpictureResponse>?,
                    response: Response<StartpictureResponse>?
                ) {
                    loading_layout.visibility = View.GONE
                    val data = response?.body()
                    if (data?.data != null) {
                        shareUrl = data?.data!!.sharepicture
                    }
                }

                override fun onFailure(call: Call<StartpictureResponse>?, t: Throwable?) {
                    loading_layout.visibility = View.GONE
                }
            })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_share
    }

    /**
     * QQ and Qzone return here. Tencent.onActivityResultData hands the result to a new
     * BaseUiListener, and the screen then closes whatever the request code was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener())
        super.onActivityResult(requestCode, resultCode, data)
        finish()
    }

    override fun onClick(v: View) {
        if (v == findViewById<TextView>(R.id.tv_wx)) {
            onShareToWeiXin()
        } else if (v == findViewById<TextView>(R.id.tv_pengyouq)) {
            onShareToPengyouquan()
        } else if (v == findViewById<TextView>(R.id.tv_qq)) {
            onShareToQQ()
            return
        } else if (v == findViewById<TextView>(R.id.tv_qqZone)) {
            onShareToQQZone()
            return
        }
        // QQ and Qzone close the screen once their result comes back. Every other click closes
        // the screen right after the share call is started, including cancel and any view not
        // matched above.
        finish()
    }

    /**
     * 微信朋友聊天
     */
    fun onShareToWeiXin() {
        WeChatUtil(getContext()).shareToWXSceneSession(title, content, shareUrl, null)
    }

    /**
     * 微信朋友圈
     */
    fun onShareToPengyouquan() {
        WeChatUtil(getContext()).shareToWXSceneTimeline(title, content, shareUrl, null)
    }

    /**
     * Turns QQ SDK callbacks into what-codes for myHandler; a cancel posts nothing, so no toast
     * appears.
     */
    private inner class BaseUiListener : IUiListener {
        override fun onCancel() {

        }

        override fun onComplete(response: Any) {
            // The cast expects the SDK to deliver a JSONObject, and any completion counts as
            // success.
            val value = response as JSONObject
            doComplete(value)

        }


        /**
         * The values are not read; only a success code is posted.
         */
        fun doComplete(values: JSONObject) {

            val msg = Message().also { it.what = SHARE_RESULT_SUCESS }
            myHandler.sendMessage(msg)
        }

        override fun onError(e: UiError) {
                // The error text is shown inside a try so that a failing toast cannot stop the
                // failure code from being posted below.
                try {
                    val errorMessage = e.errorMessage
                    showToast(errorMessage)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            val msg = Message().also { it.what = SHARE_RESULT_FAILED }
            myHandler.sendMessage(msg)

        }

    }

    /**
     * QQ
     */
    private fun onShareToQQ() {
        val params = getShareBundle()
        mTencent.shareToQQ(activity, params, BaseUiListener())
    }

    /**
     * QQ空间
     */
    private fun onShareToQQZone() {
        val params = getShareZoneBundle()
        mTencent.shareToQzone(activity, params, BaseUiListener())
    }

    /**
     * 构造分享参数
     */
    private fun getShareBundle(): Bundle {
        // These keys are read by shareToQQ, and the image is always the bundled launcher asset.
        val params = Bundle()
        params.putString("title", title)
        params.putString("imageUrl", "file:///android_asset/ic_launcher.png")
        params.putString("targetUrl", shareUrl)
        params.putString("summary", content)
        params.putString("appName", getContext().getString(R.string.app_name))
        return params
    }

    private fun getShareZoneBundle(): Bundle {
        val params = Bundle()
        params.putString("title", title)

        // Qzone takes a list of image addresses under imageUrl; this list is empty, so the post
        // carries no image.
        params.putStringArrayList(
            "imageUrl",
            arrayListOf()
        )
        params.putString("targetUrl", shareUrl)
        params.putString("summary", content)
        params.putString("appName", getContext().getString(R.string.app_name))
        return params
    }

    /**
     * 新浪微博
     */
    fun onShareToSinaWeibo() {
        // Both flags are passed as true, so the Weibo message gets the text object as well as the
        // webpage.
        sendMessage(true, true)

    }

    private fun sendMessage(hasText: Boolean, hasImage: Boolean) {
        sendMultiMessage(hasText, hasImage)
    }

    private fun sendMultiMessage(hasText: Boolean, hasImage: Boolean) {
        val weiboMessage = WeiboMultiMessage()
        // The text object is added only when hasText is true, while the webpage object is attached
        // on every call.
        if (hasText) {
            weiboMessage.textObject = getTextObj()
        }
        weiboMessage.mediaObject = getWebpageObj()

        shareHandler.shareMessage(weiboMessage, false)

    }

    private fun getTextObj(): TextObject {
        val textObject = TextObject()
        textObject.title = title
        textObject.text = content
        textObject.actionUrl = shareUrl
        return textObject
    }

    private fun getImageObj(bitmap: Bitmap?): ImageObject {
        val imageObject = ImageObject()
        var bitmap1 = bitmap
        // A null bitmap falls back to the launcher icon, so the image object always has a picture.
        if (bitmap1 == null) {
            bitmap1 = BitmapFactory.decodeResource(
                activity.resources,
                R.mipmap.ic_launcher
            )
        }
        imageObject.setImageObject(bitmap1)
        return imageObject
    }

    /**
     * 创建一个[WebpageObject]实例用于返回分享的Webpage类型的数据。
     *
     * @return Webpage 对象。
     */
    private fun getWebpageObj(): WebpageObject {
        val mediaObject = WebpageObject()
        // A new GUID is made on each call, so every share carries its own identifier.
        mediaObject.identify = Utility.generateGUID()
        mediaObject.title = title
        mediaObject.description = content

        // 设置 Bitmap 类型的缩略图到网页对象里
        mediaObject.setThumbImage(
            BitmapFactory.decodeResource(
                getContext().getResources(),
                R.mipmap.ic_launcher
            )
        )
        // The webpage points at shareUrl, which may still be empty if the server reply has not
        // arrived.
        mediaObject.actionUrl = shareUrl
        mediaObject.defaultText = "Webpage 默认文案"
        return mediaObject
    }

    override fun onWbShareSuccess() {
        // Each Weibo callback closes the screen and then shows its toast with this activity as
        // context.
        finish()
        Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show()
    }

    override fun onWbShareFail() {
        finish()
        Toast.makeText(this, "分享失败" + "Error Message: ", Toast.LENGTH_LONG).show()

    }

    override fun onWbShareCancel() {
        finish()
        Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Listener
     * callbacks therefore post here and their toasts run on that thread.
     */
    internal var myHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what == SHARE_RESULT_SUCESS) {
                showToast("分享成功")
            } else if (what == SHARE_RESULT_FAILED) {
                showToast("分享失败")
            }
        }
    }

}
