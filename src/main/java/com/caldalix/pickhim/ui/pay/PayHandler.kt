/*
 * Starts Alipay and WeChat payments for an activity context and reacts to the Alipay outcome. For
 * Alipay, payZHifubao stores the order string in the shared companion field alipay_url, and
 * zhifuB_Pay runs the blocking PayTask call on a new thread. The raw result then goes back through
 * mHandler, whose handleMessage parses it with PayResult and either routes a success by the stored
 * payStyle setting or shows a toast. For WeChat, payWxObject copies PayInfo fields into the single
 * reused PayReq, and sendPayReq hands it to the IWXAPI instance; only whether the hand-off worked
 * is printed here. The constructor requires the context to be a BaseActivity.
 */
package com.caldalix.pickhim.ui.pay

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.PayInfo
import com.caldalix.pickhim.ui.center.OrderPaySucActivity
import com.caldalix.pickhim.ui.user.UserInvestSucActivity
import com.caldalix.pickhim.utils.EventBusUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PayHandler(private val mContext: Context) {
    private val req = PayReq()
    /**
     * Built with the no-argument Handler constructor, so messages are delivered on the Looper of
     * the thread that constructs PayHandler; constructing it on the main thread is what lets
     * handleMessage start activities and show toasts after the worker thread finishes.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as String)

                    resultStatus = payResult.resultStatus

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A success is routed by the payStyle value saved in ConfigKeep (default
                        // 1): 1 and 2 start OrderPaySucActivity and UserInvestSucActivity, 3 to 5
                        // post an EventBus event for other screens, and any other value does
                        // nothing.
                        when (ConfigKeep.getInt("payStyle",1)){
                            1->{    // 订单支付
                                mContext.startActivity(Intent(mContext,OrderPaySucActivity()::class.java))
                            }2->{    // 投资支付
                                mContext.startActivity(Intent(mContext,UserInvestSucActivity()::class.java))
                            }3->{
                                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ORDER_REFRESH))
                            }4->{
                                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_Ac_SIGN_SUC))
                            }5->{   // 拼课
                                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_PIN_PAY_SUC))
                            }else ->{
                        }}


                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中")
                        } else if (TextUtils.equals(resultStatus, "6001")) {// 判断resultStatus
                            // 为"6001"则代表用户主动取消支付
                            showToast("取消支付")
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            showToast(" 网络连接出错")
                        } else {
                            showToast(" 订单支付失败")
                        }
                    }
                }
            }
        }
    }
    private var resultStatus: String? = null
    // IWXAPI 是第三方app和微信通信的openapi接口
    private val msgApi: IWXAPI
    private val activity: BaseActivity

    companion object {
        private val SDK_PAY_FLAG = 1

        /**
         * Shared by all instances; payZHifubao overwrites it just before zhifuB_Pay reads it on
         * the worker thread, so calling zhifuB_Pay alone pays whatever order string was stored
         * last.
         */
        var alipay_url = ""

        /**
         * Returns the value of the first query segment containing name, after trailing empty
         * segments are dropped; for example "a?x=1&y=2&" splits into x=1, y=2 and an empty
         * segment, the empty one is dropped, and name "y" yields "2". With no "?" the whole url is
         * scanned; with no match, or only empty segments, the result is an empty string.
         */
        fun getValueByName(url: String, name: String): String {
            var result = ""
            val startIndex = url.indexOf("?")
            val str = url.substring(startIndex + 1)
            val arr = str.split("&".toRegex(), limit = 0)
            var arr12 = emptyArray<String>()
            // Walks backwards from the end; after previous() returns the first non-empty segment,
            // nextIndex() is that segment's own index, so +1 keeps it in the sublist.
            val arriter = arr.listIterator(arr.size)
            while (arriter.hasPrevious()) {
                if (arriter.previous().isEmpty()) {
                    continue
                }
                arr12 = arr.subList(0, arriter.nextIndex() + 1).toTypedArray()
                break
            }
            for (s in arr12) {
                // contains matches name anywhere in the segment, and replace removes every "name="
                // occurrence, not only a leading one.
                if (s.contains(name)) {
                    result = s.replace(name + "=", "")
                    break
                }
            }
            return result
        }
    }

    init {
        // Throws ClassCastException if the context is not a BaseActivity; PayTask is created with
        // this activity.
        this.activity = mContext as BaseActivity
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        msgApi = WXAPIFactory.createWXAPI(mContext, null)
    }

    /**
     * 微信支付
     */
    private fun sendPayReq() {
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID")
        // sendReq returns false when the request could not be handed to WeChat; nothing in this
        // class receives the payment result itself.
        val bookRes = msgApi.sendReq(req)
        if (!bookRes) {
            println("微信支付请求发送失败！")
        } else {
            println("微信支付请求发送成功！")
        }
    }

    /**
     * 支付宝支付
     */
    fun zhifuB_Pay() {
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            // PayTask.pay blocks until the Alipay flow ends and returns the result string that
            // PayResult parses; true asks the SDK to show its loading indicator.
            val result = alipay.pay(alipay_url, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result

            // Moves the result from the worker thread to the thread that owns mHandler.
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    fun payZHifubao(requestData: String) {
        alipay_url = requestData
        zhifuB_Pay()
    }

    /**
     * 执行微信支付
     */
    fun payWxObject(payInfo: PayInfo) {
        try {
            req.appId = payInfo.appid
            req.nonceStr = payInfo.noncestr
            // Fixed package value; every other field is copied unchanged from PayInfo.
            req.packageValue = "Sign=WXPay"
            req.partnerId = payInfo.partnerid
            req.prepayId = payInfo.prepayid
            req.timeStamp = payInfo.timestamp
            req.sign = payInfo.sign
            sendPayReq()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun showToast(tip: String) {
        Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show()
    }
}
