package com.caldalix.pickhim.ui.msg

import android.support.v4.widget.SwipeRefreshLayout
import android.util.Base64
import android.view.View
import com.caldalix.pickhim.common.BaseCallbackUpLoad
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.UploadFile
import com.caldalix.pickhim.http.BaseMimcResponse
import com.caldalix.pickhim.http.HistoryMsgResponse
import com.caldalix.pickhim.http.PullP2THistoryResponse
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.michat.ChatMsg
import com.caldalix.pickhim.ui.michat.Msg
import com.caldalix.pickhim.ui.michat.SimpleMIMCMsgListener
import com.caldalix.pickhim.ui.michat.UserManager
import com.caldalix.pickhim.ui.michat.audio.AudioRecorderButton
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.Utils
import com.google.gson.Gson
import com.xiaomi.mimc.common.MIMCConstant
import kotlinx.android.synthetic.main.activity_chat_detail.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * The chat listener of [ChatDetailActivity]: shows the messages of this conversation as they come
 * and sent ones at once, loads history once the user is online, and adds each older page on top.
 */
class MimcMsgListener(private val activity: ChatDetailActivity) : SimpleMIMCMsgListener() {

    override fun onHandleMessage(chatMsg: ChatMsg?) {
        if (chatMsg == null) {
            return
        }
        val fromFriend = chatMsg.fromAccount == activity.mFriendId.toString()
        // Messages of other conversations are left to the chat list.
        if (!fromFriend && chatMsg.fromAccount != activity.mUserId.toString()) {
            return
        }
        activity.runOnUiThread {
            activity.mList.add(chatMsg)
            activity.mAdapter.notifyItemInserted(activity.mList.size - 1)
            activity.recyclerView.scrollToPosition(activity.mList.size - 1)
        }
        if (fromFriend) {
            UserManager.getInstance().readSingleMsg(chatMsg.fromAccount, activity.mUserId.toString(), chatMsg.sequence)
        }
    }

    override fun onHandleStatusChanged(status: MIMCConstant.OnlineStatus?) {
        // The screen logged the user in because it was offline; history follows once online.
        if (status == MIMCConstant.OnlineStatus.ONLINE) {
            activity.pullCountHistory()
        }
    }

    override fun onHandlePullCountPHistory(json: String?, isSuccess: Boolean, count: Int) {
        val response = if (isSuccess && json != null) Gson().fromJson(json, PullP2THistoryResponse::class.java) else null
        val page = ArrayList<ChatMsg>()
        var lastReceived: ChatMsg? = null
        if (response != null && response.code == 200) {
            response.data?.messages?.forEach { message ->
                if (message == null) {
                    return@forEach
                }
                // The history payload is Base64 of the message record, whose payload is Base64 again.
                val record = Gson().fromJson(String(Base64.decode(message.payload, Base64.DEFAULT)), HistoryMsgResponse::class.java)
                val own = message.fromAccount == activity.mUserId.toString()
                record.headUrl = if (own) activity.mAvatar else activity.mFriendAvatar
                val chatMsg = ChatMsg()
                chatMsg.fromAccount = message.fromAccount
                chatMsg.msg = Msg(record.version, record.msgId, record.timestamp, Base64.decode(record.payload, Base64.DEFAULT),
                    record.nickName, record.headUrl, record.msgType, record.audioTime)
                chatMsg.isSingle = false
                chatMsg.bizType = message.bizType
                chatMsg.sequence = message.sequence
                if (!own) {
                    lastReceived = chatMsg
                }
                if (!isCleared(chatMsg)) {
                    page.add(chatMsg)
                }
            }
        }
        activity.runOnUiThread {
            activity.swipeRefreshLayout.isRefreshing = false
            val data = response?.data
            if (response == null || response.code != 200 || data == null) {
                return@runOnUiThread
            }
            val first = activity.mList.isEmpty()
            activity.mList.addAll(0, page)
            activity.mAdapter.notifyDataSetChanged()
            // The first page shows its newest message; an older page keeps the one read before in view.
            activity.recyclerView.scrollToPosition(if (first) activity.mList.size - 1 else page.size)
            activity.utcToTime = data.timestamp
            activity.row = data.row
            lastReceived?.let {
                UserManager.getInstance().readSingleMsg(it.fromAccount, activity.mUserId.toString(), it.sequence)
            }
        }
    }

    /** True when the user cleared this conversation after the message was sent. */
    private fun isCleared(chatMsg: ChatMsg): Boolean {
        val clear = activity.lastClear ?: return false
        return clear.fromId == activity.mUserId && clear.toId == activity.mFriendId &&
                Utils.timeCompare1(chatMsg.msg.timestamp, clear.chatrecordtime)
    }
}

/**
 * Pulling the list down loads the next older page while the last one said there are more.
 */
class SwipeRefreshListener(private val activity: ChatDetailActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        if (activity.row > 0) {
            activity.pullCountHistory()
        } else {
            activity.swipeRefreshLayout.isRefreshing = false
        }
    }
}

/**
 * When the list gets shorter (the keyboard or a panel opened) the newest message is scrolled back
 * into view.
 */
class LayoutChangeListener(private val activity: ChatDetailActivity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (bottom < oldBottom && activity.mList.size > 0) {
            activity.recyclerView.post { activity.recyclerView.scrollToPosition(activity.mList.size - 1) }
        }
    }
}

/**
 * A finished voice recording is uploaded and sent as a voice message with its length in seconds.
 */
class AudioFinishListener(private val activity: ChatDetailActivity) : AudioRecorderButton.AudioFinishRecorderListener {
    override fun onFinish(seconds: Float, filePath: String) {
        val file = File(filePath)
        val body = RequestBody.create(MediaType.parse("audio/amr"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, body)
        LikeHandler().getCommonUpLoad(part, object : BaseCallbackUpLoad {
            override fun onSuccessUp(uploadFile: UploadFile?) {
                uploadFile?.let { activity.sendAudioMsg("SEND_AUDIO", it.path, Math.round(seconds).toString()) }
            }
        })
    }
}

/**
 * A camera photo, once compressed, is uploaded and sent as a picture message.
 */
class CompressListener(private val activity: ChatDetailActivity) : OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File) {
        val body = RequestBody.create(MediaType.parse("image/jpeg"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, body)
        LikeHandler().getCommonUpLoad(part, object : BaseCallbackUpLoad {
            override fun onSuccessUp(uploadFile: UploadFile?) {
                uploadFile?.let { activity.sendMsg("PIC_FILE", it.path) }
            }
        })
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Once the chat service has changed a conversation's delete flag, the chat list reloads.
 */
class DeleteSingleChatCallback : Callback<BaseMimcResponse> {
    override fun onResponse(call: Call<BaseMimcResponse>, response: Response<BaseMimcResponse>) {
        EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_CHAT_REFRESH))
    }

    override fun onFailure(call: Call<BaseMimcResponse>, t: Throwable) {
        t.printStackTrace()
    }
}
