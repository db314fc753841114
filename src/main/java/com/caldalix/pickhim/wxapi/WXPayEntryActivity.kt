/*
 * Receives the WeChat SDK's result after a payment, turns it into a follow-up action and then
 * closes itself. onCreate and onNewIntent both pass the delivering Intent to handleIntent, which
 * calls back onResp on this Activity. onResp acts only on pay responses and reads the stored
 * payStyle to choose between opening a success screen and posting an EventBusUtil event. The
 * IWXAPI handle sits in the companion object, so it is shared by all instances and has to be set
 * by onCreate before onNewIntent can use it.
 */
package com.caldalix.pickhim.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.ui.center.OrderPaySucActivity
import com.caldalix.pickhim.ui.user.UserInvestSucActivity
import com.caldalix.pickhim.utils.EventBusUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var context: Context?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.context = this
        // The handle is built with the application context, not this Activity, and replaces any
        // handle an earlier instance stored.
        api = WXAPIFactory.createWXAPI(applicationContext, "YOUR_WECHAT_APP_ID")
        api!!.handleIntent(intent, this)
    }

    /**
     * 当 Activity 已经被实例化并且处于栈顶时，接收的新 Intent 就会发送到 onNewIntent 方法中去。
     * 需要将接收的新 Intent 设置给 Activity 这样，getIntent() 方法可以获取最新的 Intent。
     *
     * @param intent
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        setIntent(intent)
        // Relies on api having been set by an earlier onCreate; the !! throws if it is still null.
        api!!.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp) {
        // Only pay responses are handled here, and finish() is reached only from inside this
        // branch.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            println("打印信息" + resp.errCode)

            // 0, -1 and -2 are the SDK's success, general-error and user-cancel codes; any other
            // code shows nothing but still closes the screen.
            if (resp.errCode == 0) {
                // With no stored payStyle the default 1 applies, so the order success screen
                // opens; a value outside 1 to 5 matches no branch and only finish() follows.
                var payStyle= ConfigKeep.getInt("payStyle", 1)
                when (payStyle) {
                    1 -> startActivity(Intent(this,OrderPaySucActivity().javaClass))//商品订单支付成功
                    2 -> startActivity(Intent(this,UserInvestSucActivity().javaClass))
                    // Styles 3 to 5 open no screen: they post an event and rely on finish() to
                    // reveal whatever screen lies underneath.
                    3 -> EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ORDER_REFRESH))
                    4 -> EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_Ac_SIGN_SUC))//报名成功
                    5 -> EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_PIN_PAY_SUC))
                }
            } else if (resp.errCode == -1) {
                Toast.makeText(applicationContext, "支付失败", Toast.LENGTH_SHORT).show()
            } else if (resp.errCode == -2) {
                Toast.makeText(applicationContext, "取消支付", Toast.LENGTH_SHORT).show()
            }

            // Runs for every pay response whatever its code, so this screen does not stay on top
            // after a pay result.
            finish()
        }
    }

    /**
     * Requests are ignored; only responses lead to any action.
     */
    override fun onReq(req: BaseReq) {

    }

    companion object {

        /**
         * Shared by all instances of this Activity; each onCreate overwrites it.
         */
        private var api: IWXAPI? = null
    }

}
