package com.caldalix.pickhim.ui.michat

import android.util.Base64
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.http.HistoryMsgResponse
import com.caldalix.pickhim.http.PullP2THistoryMessageModel
import com.caldalix.pickhim.http.PullP2THistoryResponse
import com.caldalix.pickhim.http.RetrofitServiceMiManager
import com.google.gson.Gson
import com.xiaomi.mimc.MIMCGroupMessage
import com.xiaomi.mimc.MIMCMessage
import com.xiaomi.mimc.MIMCMessageHandler
import com.xiaomi.mimc.MIMCServerAck
import com.xiaomi.mimc.MIMCTokenFetcher
import com.xiaomi.mimc.MIMCUser
import com.xiaomi.mimc.common.MIMCConstant
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * The one chat user of the app: newUser makes (or keeps) the chat user of the signed-in account,
 * and everything it receives goes to the screen that set its listener last.
 *
 * A message travels as the JSON of a [HistoryMsgResponse] (its payload Base64), so the receiver
 * and the history read the sender's nickname, avatar, type and voice length from it.
 */
class UserManager private constructor() {

    /** The account of the current chat user, null before newUser. */
    var account: String? = null
        private set
    private var mUser: MIMCUser? = null
    private var mListener: OnHandleMIMCMsgListener? = null
    private val mGson = Gson()
    /** History pulls and read marks run here, one after another, off the caller's thread. */
    private val mPull = Executors.newSingleThreadExecutor { Thread(it, "chat-history").apply { isDaemon = true } }
    /** Messages sent and not yet acked, by packet id; the ack gives them their sequence. */
    private val mSending = HashMap<String, ChatMsg>()

    fun setHandleMIMCMsgListener(listener: OnHandleMIMCMsgListener?) {
        mListener = listener
    }

    /**
     * Returns the chat user of this account, made on the first call; a new account logs the user
     * of the previous one out. Null for an empty account.
     */
    @Synchronized
    fun newUser(appAccount: String?): MIMCUser? {
        if (appAccount.isNullOrEmpty()) {
            return null
        }
        val user = mUser
        if (user != null && appAccount == account) {
            return user
        }
        user?.logout()
        val newUser = MIMCUser.newInstance(appAccount)
        newUser.registerTokenFetcher(TokenFetcher(appAccount))
        newUser.registerOnlineStatusListener { status, _ -> mListener?.onHandleStatusChanged(status) }
        newUser.registerMessageHandler(MessageHandler())
        mUser = newUser
        account = appAccount
        return newUser
    }

    /**
     * Sends content to toAccount as a message of type bizType (TEXT, PIC_FILE, SEND_AUDIO, ...),
     * and shows it at once to the listener as a message of this account. Nothing is sent while
     * the user is offline. friendNickName and friendHeadUrl are not carried: the receiver knows
     * its own name and avatar.
     */
    fun sendMsg(toAccount: String, payload: ByteArray, bizType: String, nickName: String?, headUrl: String?,
                friendNickName: String?, friendHeadUrl: String?, audioTime: String?) {
        val user = mUser ?: return
        val record = HistoryMsgResponse()
        record.version = VERSION
        record.msgId = MsgHelper.nextID()
        record.timestamp = System.currentTimeMillis()
        record.payload = Base64.encodeToString(payload, Base64.NO_WRAP)
        record.nickName = nickName
        record.headUrl = headUrl
        record.msgType = bizType
        record.audioTime = audioTime
        val packetId = user.sendMessage(toAccount, mGson.toJson(record).toByteArray(), bizType) ?: return
        val chatMsg = ChatMsg()
        chatMsg.fromAccount = user.appAccount
        chatMsg.msg = Msg(record.version, record.msgId, record.timestamp, payload, nickName, headUrl, bizType, audioTime)
        chatMsg.isSingle = true
        chatMsg.bizType = bizType
        synchronized(mSending) { mSending[packetId] = chatMsg }
        mListener?.onHandleMessage(chatMsg)
    }

    /**
     * Pulls the messages with toAccount between startTime and endTime (milliseconds); the
     * listener gets them as the JSON of a [PullP2THistoryResponse].
     */
    fun pullP2PHistory(toAccount: String, fromAccount: String, startTime: String, endTime: String) {
        mPull.execute {
            val messages = userOf(fromAccount)?.pullP2PHistory(toAccount, startTime.toLong(), endTime.toLong())
            val json = if (messages == null) null else historyJson(messages, startTime.toLong(), 0)
            mListener?.onHandlePullP2PHistory(json, json != null)
        }
    }

    /**
     * Pulls the last count messages with toAccount before utcToTime; the JSON's timestamp is the
     * time to pull the next older page from and its row the number of older messages left.
     */
    fun pullCountHistory(toAccount: String, fromAccount: String, utcToTime: Long, count: Int) {
        mPull.execute {
            val messages = userOf(fromAccount)?.pullP2PHistory(toAccount, 0, utcToTime)
            var json: String? = null
            if (messages != null) {
                val page = messages.takeLast(count)
                val from = if (page.isEmpty()) utcToTime else page[0].timestamp
                json = historyJson(page, from, messages.size - page.size)
            }
            mListener?.onHandlePullCountPHistory(json, json != null, count)
        }
    }

    /** Marks the message of fromAccount with this sequence as read by toAccount. */
    fun readSingleMsg(fromAccount: String, toAccount: String, sequence: String?) {
        val seq = sequence?.toLongOrNull() ?: return
        mPull.execute {
            userOf(toAccount)?.updateMessageExtra(fromAccount, seq, "1")
        }
    }

    private fun userOf(appAccount: String): MIMCUser? {
        return if (appAccount == account) mUser else null
    }

    private fun historyJson(messages: List<MIMCMessage>, timestamp: Long, row: Int): String {
        val response = PullP2THistoryResponse()
        response.code = 200
        response.message = "success"
        val data = PullP2THistoryResponse.Data()
        data.messages = messages.map {
            val model = PullP2THistoryMessageModel()
            model.fromAccount = it.fromAccount
            model.bizType = it.bizType
            model.sequence = it.sequence.toString()
            model.ts = it.timestamp
            model.payload = Base64.encodeToString(it.payload, Base64.NO_WRAP)
            model
        }
        data.timestamp = timestamp
        data.row = row
        response.data = data
        return mGson.toJson(response)
    }

    /** The message a received one carries, or null when its payload is not a message record. */
    private fun toChatMsg(message: MIMCMessage): ChatMsg? {
        val record = try {
            mGson.fromJson(String(message.payload), HistoryMsgResponse::class.java)
        } catch (e: Exception) {
            null
        } ?: return null
        val chatMsg = ChatMsg()
        chatMsg.fromAccount = message.fromAccount
        chatMsg.msg = Msg(record.version, record.msgId, record.timestamp,
            Base64.decode(record.payload ?: "", Base64.DEFAULT), record.nickName, record.headUrl,
            record.msgType, record.audioTime)
        chatMsg.isSingle = true
        chatMsg.bizType = message.bizType
        chatMsg.sequence = message.sequence.toString()
        return chatMsg
    }

    private inner class MessageHandler : MIMCMessageHandler {
        override fun handleMessage(messages: List<MIMCMessage>) {
            for (message in messages) {
                toChatMsg(message)?.let { mListener?.onHandleMessage(it) }
            }
        }

        override fun handleServerAck(serverAck: MIMCServerAck) {
            synchronized(mSending) { mSending.remove(serverAck.packetId) }?.sequence = serverAck.sequence.toString()
            mListener?.onHandleServerAck(serverAck)
        }
    }

    /**
     * Asks the chat service's token API (beside its other REST calls) for a token of this
     * account, sending the app's login token so the service knows who asks.
     */
    private class TokenFetcher(private val appAccount: String) : MIMCTokenFetcher {
        override fun fetchToken(): String? {
            val body = JSONObject()
            body.put("appId", APP_ID)
            body.put("appKey", APP_KEY)
            body.put("appSecret", APP_SECRET)
            body.put("appAccount", appAccount)
            val retrofit = RetrofitServiceMiManager.instance
            val request = Request.Builder()
                .url(retrofit.baseUrl().resolve("account/token")!!)
                .header(ConfigKeep.KEY_USERTOKEN, ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN, ""))
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build()
            (retrofit.callFactory() as OkHttpClient).newCall(request).execute().use {
                return if (it.isSuccessful) it.body()?.string() else null
            }
        }
    }

    interface OnHandleMIMCMsgListener {
        fun onHandleMessage(chatMsg: ChatMsg?)
        fun onHandleStatusChanged(status: MIMCConstant.OnlineStatus?)
        fun onHandleServerAck(serverAck: MIMCServerAck?)
        fun onHandleSendMessageTimeout(message: MIMCMessage?)
        fun onHandleGroupMessage(chatMsg: ChatMsg?)
        fun onHandleSendGroupMessageTimeout(groupMessage: MIMCGroupMessage?)
        fun onHandleJoinUnlimitedGroup(topicId: Long, code: Int, errMsg: String?)
        fun onHandleQuitUnlimitedGroup(topicId: Long, code: Int, errMsg: String?)
        fun onHandleDismissUnlimitedGroup(json: String?, isSuccess: Boolean)
        fun onHandleQueryUnlimitedGroups(json: String?, isSuccess: Boolean)
        fun onHandleQueryUnlimitedGroupMembers(json: String?, isSuccess: Boolean)
        fun onHandleQueryUnlimitedGroupOnlineUsers(json: String?, isSuccess: Boolean)
        fun onHandleCreateGroup(json: String?, isSuccess: Boolean)
        fun onHandleDismissGroup(json: String?, isSuccess: Boolean)
        fun onHandleJoinGroup(json: String?, isSuccess: Boolean)
        fun onHandleQuitGroup(json: String?, isSuccess: Boolean)
        fun onHandleKickGroup(json: String?, isSuccess: Boolean)
        fun onHandleUpdateGroup(json: String?, isSuccess: Boolean)
        fun onHandleQueryGroupInfo(json: String?, isSuccess: Boolean)
        fun onHandleQueryGroupsOfAccount(json: String?, isSuccess: Boolean)
        fun onHandlePullP2PHistory(json: String?, isSuccess: Boolean)
        fun onHandlePullP2THistory(json: String?, isSuccess: Boolean)
        fun onHandlePullCountPHistory(json: String?, isSuccess: Boolean, count: Int)
    }

    companion object {
        private const val VERSION = 0
        private const val APP_ID = "YOUR_MIMC_APP_ID"
        private const val APP_KEY = "YOUR_MIMC_APP_KEY"
        private const val APP_SECRET = "YOUR_MIMC_APP_SECRET"
        private val instance = UserManager()

        @JvmStatic
        fun getInstance(): UserManager {
            return instance
        }
    }
}
