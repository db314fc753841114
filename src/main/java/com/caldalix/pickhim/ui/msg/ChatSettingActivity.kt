/*
 * Settings screen for a single chat: it shows the partner's avatar and links to their page,
 * reflects and changes the shared pin flag, and opens the history search, clear-history and report
 * actions. init reads the nickname, avatar and friend id from the intent and sets the toggle from
 * ChatDetailActivity.isStick before it attaches the change listener. A user toggle writes isStick
 * at once and calls the pin service; on failure, restoreStick sets both back, and mRestoringStick
 * stops the listener from reacting to that reset. Clearing history goes through a confirmation
 * dialog, then a server call that posts an event with the friend id on success.
 */
package com.caldalix.pickhim.ui.msg

import android.content.Intent
import android.view.View

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.MiChatService
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StickSingleChatRequest
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.michat.UserManager
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.xianmiji.http.getUserId
import kotlinx.android.synthetic.main.activity_chat_setting.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatSettingActivity : BaseActivity(), View.OnClickListener {

    private var mAvatar = ""
    private var mFriendId = 0
    private var mNickname = ""
    /**
     * True only while restoreStick is setting the toggle. This keeps the change listener from
     * writing isStick and calling the service again for a change the code made itself.
     */
    private var mRestoringStick = false

    override fun getViewLayoutId(): Int {
        return R.layout.activity_chat_setting
    }

    override fun init() {
        tvCenterTitle.text = "聊天消息"
        ivBack.setOnClickListener {
            finish()
        }
        mNickname = intent.getStringExtra(ChatDetailActivity.FRIEND_NICKNAME)
        mAvatar = intent.getStringExtra(ChatDetailActivity.FRIEND_AVATAR)
        mFriendId=intent.getIntExtra(ChatDetailActivity.FRIEND_ID,0)
        ivPhoto.setOnClickListener {
            OpenHandler.startTrendsMainActivity(getContext(), mFriendId)
        }
        GlideUtil.loaderPhotoImage(getContext(), mAvatar, ivPhoto)
        tvHis.setOnClickListener(this)
        // The initial state is applied before the change listener is attached below, so opening
        // the screen does not send a pin request.
        if (ChatDetailActivity.isStick) {
            tbTopOn.isChecked = true
        } else {
            tbTopOn.isChecked = false
        }

        tbTopOn.setOnCheckedChangeListener { _, isChecked ->
            if (mRestoringStick) return@setOnCheckedChangeListener
            ChatDetailActivity.isStick = isChecked
            // The token comes from the user object that UserManager returns for the current user
            // id; the friend id is sent as the account string.
            stickSingleChat(UserManager.getInstance()?.newUser(com.caldalix.xianmiji.http.getUserId().toString())!!.token,mFriendId.toString(), isChecked)
        }
        tvClearHis.setOnClickListener(this)
        tvReport.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            // Passes name, id and avatar under plain string keys rather than the
            // ChatDetailActivity constants used to read this screen's own extras.
            tvHis -> {
                var intent = Intent(this, MsgChatSearchActivity::class.java)
                intent.putExtra("name", mNickname)
                intent.putExtra("mFriendId", mFriendId)
                intent.putExtra("mAvatar", mAvatar)
                startActivity(intent)
            }
            tvClearHis -> {
                // The clear request is sent only when the dialog callback reports true.
                OpenHandler.showExitDiolog("确定清空聊天记录吗？", getContext(), object : BaseCallback {
                    override fun onSuccess(result: Boolean) {
                        if(result) {
                            clearChatRecort()
                        }
                    }
                })
            }
            // ChatReportActivity reads exactly these "name" and "mFriendId" keys.
            tvReport -> {
                var intent = Intent(this, ChatReportActivity::class.java)
                intent.putExtra("name", mNickname)
                intent.putExtra("mFriendId", mFriendId)
                startActivity(intent)
            }
        }


    }


    /**
     * Only a non-null body with success true shows the toast and posts MSG_CLEAR_CHAT_HIS with the
     * friend id. Unsuccessful bodies, a null body and transport failures all end with no feedback.
     */
    fun clearChatRecort() {
        RetrofitService.getInstance().clearChatRecort(mFriendId).enqueue(object : Callback<BaseResponse?> {
            override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                val chatList = response?.body()
                if (chatList != null) {
                    if (chatList.success) {
                        showToast("删除成功")
                        EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_CLEAR_CHAT_HIS,mFriendId))
                    }

                }
            }

            override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {

            }
        })
    }

    /**
     * title：方法说明:单聊置顶开关
     */
    fun stickSingleChat(token:String,account: String, stick: Boolean) {
        // Logs the call. If it fails, the toggle and the pin flag go back to the previous state.
        println("account1====$account")
        MiChatService.getInstance().stickSingleChat(token, StickSingleChatRequest(account, stick)).enqueue(object : Callback<com.caldalix.pickhim.http.BaseMimcResponse?> {

            override fun onResponse(call: Call<com.caldalix.pickhim.http.BaseMimcResponse?>, response: Response<com.caldalix.pickhim.http.BaseMimcResponse?>) {
                println("t=====调用成功")
                // An HTTP success is not enough: a missing body or a body code other than 200 also
                // reverts the toggle. Example: the user turns pinning on (stick = true), the body
                // carries code 500, so restoreStick(false) runs.
                if (!response.isSuccessful || response.body()?.code != 200) restoreStick(!stick)
            }

            override fun onFailure(call: Call<com.caldalix.pickhim.http.BaseMimcResponse?>, t: Throwable) {
                println("t=====$t")
                restoreStick(!stick)
            }
        })
    }

    /**
     * Takes the state to return to, which callers pass as the opposite of the one that was
     * requested. Setting isChecked calls the change listener synchronously, so the flag must be
     * raised before that line and cleared after it.
     */
    private fun restoreStick(stick: Boolean) {
        ChatDetailActivity.isStick = stick
        mRestoringStick = true
        tbTopOn.isChecked = stick
        mRestoringStick = false
    }
}
