/*
 * Shares a web page link or plain text to WeChat through the open SDK; the two public wrappers
 * only choose between the friend-chat scene and the moments scene. Each share creates and
 * registers an API object, builds a WXMediaMessage, sends it and then unregisters. Every failure
 * is caught and printed, so callers get no result back.
 */
package com.caldalix.pickhim.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.caldalix.pickhim.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Description:微信分享工具类
 */
class WeChatUtil @JvmOverloads constructor(private val context: Context, private val appId: String = "YOUR_WECHAT_APP_ID") {


    /**
     * 微信分享到好友
     *
     * @param text 分享的标题
     */
    fun shareToWXSceneSession(text: String, summary: String, webUrl: String, bmp: Bitmap?) {
        shareToWX(text, summary, webUrl, bmp, SendMessageToWX.Req.WXSceneSession)
    }

    /**
     * 微信分享到朋友圈
     *
     * @param text 分享的标题
     */
    fun shareToWXSceneTimeline(text: String, summary: String, webUrl: String, bmp: Bitmap?) {
        shareToWX(text, summary, webUrl, bmp, SendMessageToWX.Req.WXSceneTimeline)
    }

    /**
     * 微信分享
     */
    fun shareToWX(text: String, summary: String, webUrl: String?, bmp: Bitmap?, scene: Int) {
        // The two explicit throws, for a missing app and for failed registration, are caught just
        // below, so they only end in a printed stack trace.
        try {
            val api = WXAPIFactory.createWXAPI(context, appId)
            if (!api.isWXAppInstalled) {
                throw Exception("微信未安装!")
            }
            if (!api.registerApp(appId)) {
                throw Exception("微信API注册失败!")
            }
            //创建一个WXMediaMessage对象，用于封装要分享到微信的信息
            val msg = WXMediaMessage()
            // A non-null URL gives a link card, and null falls back to a text message. The public
            // wrappers take a non-null String, so only direct calls can reach the text branch.
            if (webUrl != null) {
                //初始化一个WXWebpageObject对象
                val webpage = WXWebpageObject(webUrl)
                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                msg.mediaObject = webpage
            } else {
                //初始化一个WXTextObject对象，填写分享的文本内容
                val textObj = WXTextObject()
                textObj.text = text
                msg.mediaObject = textObj
            }
            msg.title = text
            // An empty summary reuses the title as the description.
            if (TextUtils.isEmpty(summary)) {
                msg.description = text
            } else {
                msg.description = summary
            }
            // The thumbnail is decoded from the launcher icon.
            val bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)
            msg.thumbData = Utils.bmpToByteArray(bitmap, true)  //设置缩略图

            val req = SendMessageToWX.Req()
            // The transaction id is "web" followed by the current time in milliseconds, which
            // tells one request from another.
            req.transaction = buildTransaction("web")
            req.message = msg

            // 调用api接口发送数据到微信
            req.scene = scene // 0 会话，1 朋友圈，2 收藏
            // A false return from sendReq is only logged, and the app is unregistered either way.
            if (!api.sendReq(req)) {
                println("短消息发送失败！")
            }
            api.unregisterApp()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildTransaction(type: String?): String {
        // A null type gives just the millisecond time with no prefix.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
