/*
 * Shows the one-to-one chat history with a single friend and filters it by the text typed into a
 * search box. On start it requests the logged-in user's profile for their avatar and looks up the
 * last clear-chat record for this friend. It then makes sure the messaging user is online and
 * pulls history in pages of 30, starting from the current time. Each page arrives in the listener,
 * where it is decoded, filtered against the clear record and inserted ahead of earlier pages in
 * mList. Another page is requested while the server reports rows above zero, and each search
 * rebuilds searchList from mList and hands it to the shared adapter.
 */
package com.caldalix.pickhim.ui.msg

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.View

import com.google.gson.Gson
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.ClearChat
import com.caldalix.pickhim.http.ClearChatResponse
import com.caldalix.pickhim.http.HistoryMsgResponse
import com.caldalix.pickhim.http.PullP2THistoryResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.UserResponse
import com.caldalix.pickhim.ui.michat.ChatMsg
import com.caldalix.pickhim.ui.michat.Msg
import com.caldalix.pickhim.ui.michat.SimpleMIMCMsgListener
import com.caldalix.pickhim.ui.michat.SingleChatAdapter
import com.caldalix.pickhim.ui.michat.UserManager
import com.caldalix.pickhim.utils.Utils
import com.caldalix.xianmiji.http.getUserId
import android.support.v7.widget.LinearLayoutManager
import com.xiaomi.mimc.common.MIMCConstant

import kotlinx.android.synthetic.main.activity_chat_his_search.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MsgChatSearchActivity:BaseActivity(){
    /**
     * Holds every decoded message. Each new page is inserted at the front. The adapter is built
     * over this list, and searches pass it searchList instead.
     */
    val mList = java.util.ArrayList<ChatMsg>()
    private var searchList   = java.util.ArrayList<ChatMsg>()
    private var mNickname = ""
    var mAvatar = ""
    private var mFriendNickname = ""
    var mFriendAvatar = ""
    var mUserId = 0
    var mFriendId = 0
    /**
     * Time cursor for the next count pull. It starts at the current time and is replaced by the
     * timestamp returned with each page.
     */
    var utcToTime: Long = 0
    /**
     * Row value from the latest page. While it is above zero, another page is pulled.
     */
    var row = 0
    /**
     * Index into mQueryTimeList used by getHistory. It is decremented once for each page received.
     */
    var mDay = 6

    private lateinit var mAdapter: SingleChatAdapter
    /**
     * Clear record for this chat. It is set only when the lookup returns data.
     */
    var lastClear: ClearChat? = null

    override fun getViewLayoutId(): Int {
        return R.layout.activity_chat_his_search
    }

    /**
     * Order matters here: the intent extras are read first, then the profile request starts, and
     * initView installs the listener and begins the clear lookup that leads to the history pull.
     */
    override fun init() {
        val intent = intent
        mFriendNickname = intent.getStringExtra("name")
        mFriendId = intent.getIntExtra("mFriendId", 0)
        mFriendAvatar = intent.getStringExtra("mAvatar")
        utcToTime = System.currentTimeMillis()

        mUserId = com.caldalix.xianmiji.http.getUserId()
        getCustomerByLoginUser()

        initView()

        // Every edit reruns the filter over the whole of mList.
        etSearch.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                showSearchChat(etSearch.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * An empty query copies all of mList. Otherwise it keeps only messages whose text contains the
     * query and does not contain "**". For example, "hi" keeps "hi there" but drops "hi **". When
     * nothing matches, the empty view is shown.
     */
    fun showSearchChat(searchName: String) {
        searchList.clear()
        if (TextUtils.isEmpty(searchName)) {
            searchList.addAll(mList)
        } else {
            for (chatMsg in mList) {
                // Kotlin's String(ByteArray) decodes the payload bytes as UTF-8.
                val serachString = String(chatMsg.msg.payload)
                if (serachString.contains(searchName) && !serachString.contains("**")) {
                    searchList.add(chatMsg)
                }
            }
        }
        if (searchList.size == 0) {
            consEmpty.visibility = View.VISIBLE
            tv_empty.text = "暂无聊天记录"
        } else {
            consEmpty.visibility = View.GONE
        }
        mAdapter.setmDatas(searchList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Only the status and count-history callbacks act. The other callbacks are empty.
     */
    private val mOnHandleMIMCMsgListener = object : SimpleMIMCMsgListener() {

        override fun onHandleMessage(msgModel: ChatMsg?) {
        }

        override fun onHandleStatusChanged(status: MIMCConstant.OnlineStatus?) {
            if (status == null) {
                return
            }
            when (status) {
                MIMCConstant.OnlineStatus.ONLINE -> {
                    // Covers the case where getHisTory had to log in first. The first page is
                    // pulled once the user comes online.
                    pullCountHistory()
                }
                MIMCConstant.OnlineStatus.OFFLINE -> {
                }
                MIMCConstant.OnlineStatus.LOGIN_FAILED_CUZ_TOKEN_EXPIRED -> {
                }
                MIMCConstant.OnlineStatus.LOGOUT -> {
                }
            }
        }

        override fun onHandlePullP2PHistory(result: String?, success: Boolean) {
        }


        // Handles one page of count history. A failure, a null result or a code other than 200
        // returns silently, and the loading layout stays visible. List and view changes are posted
        // with runOnUiThread.
        override fun onHandlePullCountPHistory(result: String?, success: Boolean, count: Int) {
            println("onHandlePullCountPHistory==${result}")

            if (!success || result == null) {
                return
            }

            val response = Gson().fromJson(result, PullP2THistoryResponse::class.java)
            if (response.code != 200) {
                return
            }

            val lstMsg = ArrayList<ChatMsg>()
            response.data?.messages?.let {
                for (message in it) {
                    message?.let {
                        // The server payload is Base64 of a JSON HistoryMsgResponse. Its own
                        // payload field is Base64 again and is decoded a second time further down.
                        val json = String(Base64.decode(message.payload, Base64.DEFAULT))
                        val gson = Gson()
                        val res = gson.fromJson(json, HistoryMsgResponse::class.java)

                        //聊天记录头像必须本机获取
                        if (message.fromAccount == UserManager.getInstance().account) {
                            res.headUrl = mAvatar
                        } else {
                            res.headUrl = mFriendAvatar
                        }

                        val msg = Msg(res.version,res.msgId,res.timestamp,Base64.decode(res.payload,Base64.DEFAULT),res.nickName
                                ,res.headUrl,res.msgType,res.audioTime)
                        val chatMessage = ChatMsg()
                        chatMessage.fromAccount = message.fromAccount
                        chatMessage.msg = msg
                        chatMessage.isSingle = false
                        chatMessage.bizType = message.bizType
                        chatMessage.sequence = message.sequence
                        lstMsg.add(chatMessage)
                    }
                }
            }

            // The clear filter applies only when the clear was made by the current user toward
            // this friend. In that case, messages for which Utils.timeCompare1 against
            // chatrecordtime is true are dropped. Any other page is kept whole.
            val lstData:ArrayList<ChatMsg> = ArrayList<ChatMsg>()
            val clear =  lastClear;
            if(clear != null) {
                if (clear.fromId == com.caldalix.xianmiji.http.getUserId()) {
                    if (clear.toId == mFriendId) {
                        for(chatMsg in lstMsg) {
                            val chatMsgTimestamp = chatMsg.msg.timestamp
                            if (!Utils.timeCompare1(chatMsgTimestamp, clear.chatrecordtime))
                                lstData.add(chatMsg)
                        }
                    }else{
                        lstData.addAll(lstMsg)
                    }
                }else{
                    lstData.addAll(lstMsg)
                }
            }else{
                lstData.addAll(lstMsg)
            }


            //取最后一个非自己发送消息，用于标记已读
            var msgModelLast:ChatMsg? = null
            // Scans the unfiltered lstMsg from the end, so a message removed by the clear filter
            // can still be the one marked read.
            for (e in lstMsg.asReversed()){
                if (e.fromAccount != mUserId.toString()){
                    msgModelLast = e
                    break
                }
            }

            runOnUiThread {
                // Putting the page at index 0 keeps earlier-loaded pages after it. The scroll to
                // the last item then keeps the view at the newest message.
                mList.addAll(0, lstData)
                mAdapter.notifyDataSetChanged()
                recyclerView.scrollToPosition(mAdapter.itemCount - 1)
                mDay--
                utcToTime = response.data!!.timestamp
                row = response.data!!.row

                if (msgModelLast != null){
                    UserManager.getInstance()?.readSingleMsg(msgModelLast.fromAccount,mUserId.toString(),msgModelLast.sequence)
                }

                // Pages chain through this callback until row reaches zero, and only then is the
                // loading layout hidden.
                if(row > 0)
                    pullCountHistory()
                else
                    loading_layout.visibility = View.GONE
            }
        }
    }

    /**
     * History loading starts whether the lookup succeeds or fails. If it fails, lastClear stays
     * null and the history is shown unfiltered.
     */
    fun getChatRecortTime(){
        RetrofitService.getInstance().getChatRecortTime(mFriendId)
                .enqueue(object : Callback<ClearChatResponse>{
                    override fun onFailure(call: Call<ClearChatResponse>?, t: Throwable?) {
                        getHisTory()
                    }

                    override fun onResponse(call: Call<ClearChatResponse>?, response: Response<ClearChatResponse>?) {
                        val response = response?.body()
                        if(response?.data != null) {
                            lastClear = response.data
                        }
                        getHisTory()
                    }

                })
    }

    fun initView(){
        tvCenterTitle.text = "聊天记录"
        ivBack.setOnClickListener {
            finish()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)

        mAdapter = SingleChatAdapter(this, mList)
        recyclerView.adapter = mAdapter
        // The listener must be installed before any pull, or the page and status callbacks would
        // not reach this screen.
        UserManager.getInstance()?.setHandleMIMCMsgListener(mOnHandleMIMCMsgListener)

        getChatRecortTime()
    }

    /**
     * If the user is already online, it pulls at once. Otherwise it logs in, and the pull happens
     * later from the ONLINE status callback.
     */
    fun getHisTory(){
        UserManager.getInstance()?.let {
            val user = it.newUser(mUserId.toString())
            if (user != null && user.isOnline) {
                pullCountHistory()
                return
            }
        }
        UserManager.getInstance()?.newUser(mUserId.toString())?.login()
    }

    /**
     * On success it stores the user id in ConfigKeep and keeps the nickname and avatar. Failures
     * are ignored, leaving both empty.
     */
    fun getCustomerByLoginUser() {
        RetrofitService.getInstance().getCustomerByLoginUser()
                .enqueue(object : Callback<UserResponse>{
                    override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {
                    }

                    override fun onResponse(call: Call<UserResponse>?, response: Response<UserResponse>?) {
                        val response = response?.body()
                        if(response != null) {
                            val user = response.data
                            if(user != null) {
                                ConfigKeep.putInt(ConfigKeep.KEY_USERID, user.id)
                                mNickname = user.nickname?:""
                                mAvatar = user.picture?:""
                            }
                        }
                    }

                })
    }

    /**
     * Uses the pair at index mDay in mQueryTimeList as start and end times. It passes them as
     * strings to a P2P history pull.
     */
    internal fun getHistory() {
        val time = mQueryTimeList[mDay]
        println("mDay===${mDay}")
        UserManager.getInstance()?.pullP2PHistory(mFriendId.toString(), mUserId.toString(), time.first.toString(), time.second.toString())
    }

    internal fun pullCountHistory(){
        // Passes the friend and user ids as strings, utcToTime as the cursor and 30 as the count.
        UserManager.getInstance()?.pullCountHistory(mFriendId.toString(), mUserId.toString(), utcToTime,30)
    }

    private val mQueryTimeList = ArrayList<Pair<Long, Long>>()

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }
}
