/*
 * Relays MiPush callbacks into the app. When a notification is clicked, its extra map is turned
 * into text and sent as a Message to App.sHandler. When a "register" command reports result code
 * 0, its first argument becomes the registration id, kept in mRegId and saved in ConfigKeep under
 * "mRegId". Both onCommandResult and onReceiveRegisterResult save the id this way, so either
 * callback can store it. Arriving notifications are only printed.
 */
package com.caldalix.pickhim.receiver

import android.content.Context
import android.os.Message

import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.common.ConfigKeep
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage

//消息推送
class PushMessageReceiver() : com.xiaomi.mipush.sdk.PushMessageReceiver() {
    var mRegId: String = ""

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {

    }


    /**
     * Both message and App.sHandler are dereferenced with !!, so the handler must be set before
     * any click arrives, or this throws a NullPointerException.
     */
    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        //用户点击了通知的时候回调
        var mMessage = message!!.extra.toString()
        println("mMessage===" + mMessage)

        // Message.obtain takes a Message from the shared pool, and obj carries the extra map's
        // toString text.
        var msg = Message.obtain()
        msg.obj = mMessage
        println("sHandler==" + App.sHandler!!)
        App.sHandler!!.sendMessage(msg)
    }


    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        //接收到推送消息的时候回调
        var mMessage = message!!.extra.toString()
        println("mMessage===" + mMessage)
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {

        var command = message!!.command
        println("command==" + command)
        var arguments = message.commandArguments


        // cmdArg1 is null when the argument list is null or empty. It is read only on success,
        // where !! requires at least one argument.
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        if ("register" == command) {
            if (message.resultCode == 0L) {
                mRegId = cmdArg1!!
                ConfigKeep.putString("mRegId", mRegId)
                println("mRegId==" + mRegId)
            } else {
                println("mRegId==获取失败")
            }
        } else {
            println("mRegId==获取失败111")
        }

    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        var command = message!!.command
        var arguments = message.commandArguments
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        val cmdArg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
        if ("register" == command) {
            if (message.resultCode == 0L) {
                mRegId = cmdArg1!!
                ConfigKeep.putString("mRegId", mRegId)
                println("mRegId==" + mRegId)
            }
        }
    }

    override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
        super.onRequirePermissions(context, permissions)
    }


}
