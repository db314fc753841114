/*
 * Gives an empty body for each callback of UserManager.OnHandleMIMCMsgListener, so a subclass can
 * override only the few events it needs. Unless a subclass overrides them, incoming messages,
 * status changes, server acks, send timeouts and the results of group or history requests are
 * dropped. The class keeps no state and needs no order of calls.
 */
package com.caldalix.pickhim.ui.michat

import com.xiaomi.mimc.MIMCGroupMessage
import com.xiaomi.mimc.MIMCMessage
import com.xiaomi.mimc.MIMCServerAck
import com.xiaomi.mimc.common.MIMCConstant

/*
 *简单的消息处理类
 */
open class SimpleMIMCMsgListener : UserManager.OnHandleMIMCMsgListener {
    /**
     * Does nothing, so a received one-to-one message is ignored unless a subclass handles it.
     */
    override fun onHandleMessage(chatMsg: ChatMsg?) {

    }

    override fun onHandleStatusChanged(status: MIMCConstant.OnlineStatus?) {

    }

    override fun onHandleServerAck(serverAck: MIMCServerAck?) {

    }

    override fun onHandleSendMessageTimeout(message: MIMCMessage?) {

    }

    override fun onHandleGroupMessage(chatMsg: ChatMsg?) {

    }

    override fun onHandleSendGroupMessageTimeout(groupMessage: MIMCGroupMessage?) {

    }

    /**
     * The topicId, code and errMsg are not read here, so any subclass that overrides this decides
     * what a given code means.
     */
    override fun onHandleJoinUnlimitedGroup(topicId: Long, code: Int, errMsg: String?) {

    }

    override fun onHandleQuitUnlimitedGroup(topicId: Long, code: Int, errMsg: String?) {

    }

    /**
     * Each json and isSuccess callback from here down does nothing, so any parsing of the json
     * result is left to an overriding subclass.
     */
    override fun onHandleDismissUnlimitedGroup(json: String?, isSuccess: Boolean) {

    }

    override fun onHandleQueryUnlimitedGroups(json: String?, isSuccess: Boolean) {

    }

    override fun onHandleQueryUnlimitedGroupMembers(json: String?, isSuccess: Boolean) {

    }

    override fun onHandleQueryUnlimitedGroupOnlineUsers(json: String?, isSuccess: Boolean) {

    }

    override fun onHandleCreateGroup(json: String?, isSuccess: Boolean) {

    }

    override fun onHandleDismissGroup(json: String?, isSuccess: Boolean) {

    }

    override fun onHandleJoinGroup(json: String?, isSuccess: Boolean) {

    }

    override fun onHandleQuitGroup(json: String?, isSuccess: Boolean) {

    }

    override fun onHandleKickGroup(json: String?, isSuccess: Boolean) {

    }

    override fun onHandleUpdateGroup(json: String?, isSuccess: Boolean) {

    }

    override fun onHandleQueryGroupInfo(json: String?, isSuccess: Boolean) {

    }

    override fun onHandleQueryGroupsOfAccount(json: String?, isSuccess: Boolean) {

    }

    override fun onHandlePullP2PHistory(json: String?, isSuccess: Boolean) {

    }

    override fun onHandlePullP2THistory(json: String?, isSuccess: Boolean) {

    }

    /**
     * The extra count argument is ignored here as well.
     */
    override fun onHandlePullCountPHistory(json: String?, isSuccess: Boolean, count: Int) {

    }
}
