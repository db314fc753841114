/*
 * Loads the user's conversation list from the server by the fragment's name argument and shows it
 * in a swipeable RecyclerView, with pinned chats first and chats flagged as deleted left out.
 * Swipe menu actions send pin, unpin or delete requests through MiChatService, and each response
 * reloads the list through getToChatWithList. Reloads also run on resume, when the page becomes
 * visible, on pull-to-refresh and on a MSG_CHAT_REFRESH event. An incoming MIMC message clears the
 * deleted flag of the sender's chat, and that request's response reloads the list too.
 */
package com.caldalix.pickhim.ui.msg

import android.content.ContentValues
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.ChatList
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.BaseMimcResponse
import com.caldalix.pickhim.http.ChatMsgResponse
import com.caldalix.pickhim.http.DeleteSingleChatRequest
import com.caldalix.pickhim.http.MiChatService
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StickSingleChatRequest
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.michat.ChatMsg
import com.caldalix.pickhim.ui.michat.SimpleMIMCMsgListener
import com.caldalix.pickhim.ui.michat.UserManager
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.JSONObject
import com.caldalix.xianmiji.http.userId
import com.sina.weibo.sdk.utils.LogUtil
import com.xiaomi.mimc.common.MIMCConstant
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener

import kotlinx.android.synthetic.main.fragment_swip_recycleview.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Page of chat conversations whose rows come from getToChatWithList and whose swipe menus write
 * pin and delete flags back to the server.
 */
class ChatMsgListFragment : BaseFragment() {

     /**
      * Key sent to getToChatWithList; init restores it from the arguments Bundle, so it survives
      * fragment recreation.
      */
     var name = ""
     /**
      * Chats from the last response that are not flagged deleted; the unread check reads it, and
      * it keeps its old contents when a response has no data.
      */
     var msgChatList = ArrayList<ChatList>()

    lateinit var chatListAdapter: ChatListAdapter
    override fun getViewLayoutId(): Int {
        return R.layout.fragment_swip_recycleview
    }

     override fun init() {
         // The Bundle value wins over the field; the field's current value is kept only when no
         // "name" argument exists.
         name = arguments?.getString("name") ?: name
        EventBusUtil.register(this)
        // Installs the MIMC listener and logs the user in if needed.
        getExtraData()
         chatListAdapter =
             ChatListAdapter(context, ArrayList<MultiItemEntity>())
        recycleView.layoutManager = LinearLayoutManager(context)

        recycleView.addItemDecoration(
            DividerItemDecoration(
                context,
                LinearLayoutManager.VERTICAL
            )
        )
         // The menu creator keys its items on each row's view type, and the click listener relies
         // on that same item order.
         recycleView.setSwipeMenuCreator(mSwipeMenuCreator)
         recycleView.setSwipeMenuItemClickListener(mMenuItemClickListener)
         recycleView.adapter = chatListAdapter
         // Pull-to-refresh reuses the normal reload; the response or failure callback turns the
         // spinner off.
         swipeRefreshLayout.setOnRefreshListener { getToChatWithList() }
        tv_empty.text = getString(R.string.empty_msg)

    }

    /**
     * Sets name on both the field and the arguments, so either path in init gives the same value.
     */
    fun newInstance(
        name: String
    ): ChatMsgListFragment {
        val fragment = ChatMsgListFragment()
        fragment.name = name
        fragment.arguments = Bundle().apply { putString("name", name) }
        return fragment
    }
   /**
    * Sets the listener first, so status changes caused by the login below reach it.
    */
   fun getExtraData() {
        UserManager.getInstance()?.setHandleMIMCMsgListener(mOnHandleMIMCMsgListener);
        // A null UserManager or user makes the comparison false, so login is attempted, but the
        // safe calls then skip it.
        if (!(UserManager.getInstance()?.newUser(userId.toString())?.isOnline() == true)) {
            UserManager.getInstance()?.newUser(userId.toString())?.login();
        }

   }

    /**
     * onResume and setUserVisibleHint can both fire for one appearance, which sends two list
     * requests.
     */
    override fun onResume() {
        super.onResume()
        getToChatWithList()
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            getToChatWithList()
        }
    }
    /**
     * Receives MIMC callbacks for this page; it only logs status changes and reacts to incoming
     * messages.
     */
    private val mOnHandleMIMCMsgListener = object : SimpleMIMCMsgListener() {

        override fun onHandleStatusChanged(status: MIMCConstant.OnlineStatus?) {
            //处理在线状态
            if (status == null) {
                return
            }

            if (status === MIMCConstant.OnlineStatus.ONLINE) {
                LogUtil.w(ContentValues.TAG, "用户上线了")
            } else {
                LogUtil.w(ContentValues.TAG, "用户下线了")
            }
        }

        // Reading the token with !! throws if UserManager, the user or the token is null.
        override fun onHandleMessage(chatMsg: ChatMsg?) {
            LogUtil.w(ContentValues.TAG, "onHandleMessage")
            if (chatMsg == null) {
                return
            }
            //收到新消息时取消该会话的删除状态
            activity?.runOnUiThread(Runnable {
                println("收到新消息了=====")
                run {
                    deleteSingleChat(
                        UserManager.getInstance()?.newUser(userId.toString())?.token!!,
                        chatMsg.fromAccount,
                        false
                    )

                }

            })


        }

    }

     /**
      * delete=true flags the conversation with account as deleted and false clears the flag. A
      * failure only prints the error and leaves the list as it is; any response, even an HTTP
      * error, triggers a reload.
      */
     fun deleteSingleChat(token: String, account: String, delete: Boolean) {
        println("account====" + account)
        MiChatService.getInstance()
            .deleteSingleChat(token, DeleteSingleChatRequest(account, delete))
            .enqueue(object : Callback<BaseMimcResponse> {
                override fun onFailure(call: Call<BaseMimcResponse>, t: Throwable) {
                    println("t=====" + t.toString())

                }

                override fun onResponse(
                    call: Call<BaseMimcResponse>,
                    response: Response<BaseMimcResponse>
                ) {

                    println("t=====调用成功")
                    getToChatWithList()
                }
            })
    }
    /**
     * Same pattern as deleteSingleChat: stick=true pins the chat and false unpins it, and any
     * response reloads the list so rows move between the pinned and normal sections.
     */
    fun stickSingleChat(token: String, account: String, stick: Boolean) {
        println("account====" + account)
        MiChatService.getInstance()
            .stickSingleChat(token, StickSingleChatRequest(account, stick))
            .enqueue(object : Callback<BaseMimcResponse> {
                override fun onFailure(call: Call<BaseMimcResponse>, t: Throwable) {
                    println("t=====" + t.toString())

                }

                override fun onResponse(
                    call: Call<BaseMimcResponse>,
                    response: Response<BaseMimcResponse>
                ) {

                    println("t=====调用成功")
                    getToChatWithList()
                }
            })
    }

     /**
      * Builds the right-side menu by view type: TYPE_ITEM_0 (not pinned) gets pin then delete,
      * TYPE_ITEM_2 (pinned) gets unpin then delete, and any other type gets no menu. Delete
      * therefore always sits at position 1.
      */
     private val mSwipeMenuCreator =
         SwipeMenuCreator { left, right, vhType ->
             // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
             // 2. 指定具体的高，比如80;
             // 3. WRAP_CONTENT，自身高度，不推荐;
             val height = resources.getDimensionPixelSize(R.dimen.photo_height)
             // Only the unpin item uses this width; pin and delete use height as their width.
             val width = resources.getDimensionPixelSize(R.dimen.delete_width)

             val deleteItem = SwipeMenuItem(context)
                 .setText("删除")
                 .setTextColor(Color.WHITE)
                 .setBackgroundColor(Color.RED)
                 .setTextSize(15)
                 .setWidth(height)
                 .setHeight(MATCH_PARENT)
             val stick = SwipeMenuItem(context)
                 .setText("置顶")
                 .setTextColor(Color.WHITE)
                 .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorYellow1))
                 .setTextSize(15)
                 .setWidth(height)
                 .setHeight(MATCH_PARENT)

             val undoStick = SwipeMenuItem(context)
                 .setText("取消置顶")
                 .setTextColor(Color.WHITE)
                 .setBackgroundColor(Color.GRAY)
                 .setTextSize(15)
                 .setWidth(width)
                 .setHeight(MATCH_PARENT)
             if (vhType == BaseMultiItemEntity.COMMON_TYPE_ITEM_0)//没有置顶
             {
                 right.addMenuItem(stick)
                 right.addMenuItem(deleteItem)
             } else if (vhType == BaseMultiItemEntity.COMMON_TYPE_ITEM_2)//置顶

             {
                 right.addMenuItem(undoStick)
                 right.addMenuItem(deleteItem)
             }
         }

     /**
      * Maps a menu tap to a server call. Position 1 deletes after a confirmation dialog; any other
      * position toggles the pin by reading "stick" from the chat's extra JSON.
      */
     private val mMenuItemClickListener =
         SwipeMenuItemClickListener { menuBridge ->
             menuBridge.closeMenu()
             val adapterPosition =
                 menuBridge.adapterPosition // RecyclerView的Item的position。
             val menuPosition = menuBridge.position // 菜单的position。
             val mAdapter = chatListAdapter
             val mdata = mAdapter.data.get(adapterPosition)
             // Rows without a chatList are ignored, since every request below needs its name.
             if ((mdata as BaseMultiItemEntity).chatList == null) return@SwipeMenuItemClickListener
                    if(menuPosition==1){
                        // Only a confirmed dialog sends the delete; cancelling does nothing.
                        OpenHandler.showExitDiolog(
                            "确定删除此联系人？",
                            context!!,
                            object : BaseCallback {
                                override fun onSuccess(confirmed: Boolean) {
                                    if (confirmed) {
                                        run {
                                            deleteSingleChat(
                                                UserManager.getInstance()?.newUser(userId.toString())?.token!!,
                                                mdata.chatList!!.name,
                                                true
                                            )

                                        }
                                    }
                                }
                            })
                    }
                     else{
                        // An empty extra means the chat was never pinned, so pin it.
                        if(TextUtils.isEmpty(mdata.chatList!!.extra)){
                            stickSingleChat(
                                UserManager.getInstance()?.newUser(userId.toString())?.token!!,
                                mdata.chatList!!.name,
                                true
                            )
                        }else{
                            var extInfo = JSONObject(mdata.chatList!!.extra)
                            var mTo = extInfo.getString("stick")//置顶
                            // Example: extra {"stick":"1"} sends stick=false (unpin), while "0" or
                            // any other value sends stick=true.
                            if(mTo=="1"){
                                stickSingleChat(
                                    UserManager.getInstance()?.newUser(userId.toString())?.token!!,
                                    mdata.chatList!!.name,
                                    false
                                )
                            }else{
                                stickSingleChat(
                                    UserManager.getInstance()?.newUser(userId.toString())?.token!!,
                                    mdata.chatList!!.name,
                                    true
                                )
                            }
                        }
                    }

         }

    /**
     * Pairs with the register call in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }
    /**
     * Runs on the main thread, so the reload starts there; MSG_CLEAR_CHAT_HIS is received but
     * causes no change here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.MSG_CHAT_REFRESH) {
            getToChatWithList()
        } else if (event.type == MessageEvent.MSG_CLEAR_CHAT_HIS) {
        }
    }
     /**
      * Requests the chat list for name, filters out deleted chats, orders pinned ones first, fills
      * the adapter, toggles the empty view and posts an unread flag.
      */
     fun getToChatWithList() {
        RetrofitService.getInstance()
            .getToChatWithList(name)
            .enqueue(object : Callback<ChatMsgResponse> {
                override fun onFailure(call: Call<ChatMsgResponse>?, t: Throwable?) {
                    // The response can arrive after the view is destroyed; the synthetic view
                    // lookups below would be null then, so the callback stops early.
                    if (getView() == null) return
                    swipeRefreshLayout.isRefreshing = false
                    loading_layout.visibility = View.GONE
                }

                override fun onResponse(
                    call: Call<ChatMsgResponse>?,
                    response: Response<ChatMsgResponse>?
                ) {
                    if (getView() == null) return
                    swipeRefreshLayout.isRefreshing = false
                    loading_layout.visibility = View.GONE
                    val chatMsgResponse: ChatMsgResponse? = response?.body()
                    val data = ArrayList<MultiItemEntity>()
                    if (chatMsgResponse != null) {
                        if (null !== chatMsgResponse.data) {
                            var chatLists: List<ChatList> = chatMsgResponse.data!!
                            // Rebuilt only when data is non-null; otherwise the previous list
                            // stays and feeds the unread check below.
                            msgChatList= ArrayList<ChatList>()
                            if (chatLists != null && chatLists.size > 0) {
                                //删除单聊中的删除
                                for (chatList in chatLists) {
                                    // Chats with an empty extra default to "0" and are kept.
                                    var delete="0"
                                    if (!TextUtils.isEmpty(chatList.extra)) {
                                        var extInfo = JSONObject(chatList.extra)
                                       delete = extInfo.getString("delete")
                                    }
                                    if (delete != "1") {
                                        msgChatList.add(chatList)
                                    }
                                }
                                // First pass collects pinned chats (stick "1") as TYPE_ITEM_2, and
                                // the second pass appends every other kept chat as TYPE_ITEM_0,
                                // each in server order. Example: A(stick 1), B(empty extra),
                                // C(stick 0), D(stick 1) gives A, D, B, C.
                                for (chatList in msgChatList) {
                                    if (!TextUtils.isEmpty(chatList.extra)) {
                                        var extInfo = JSONObject(chatList.extra)
                                        var mTo = extInfo.getString("stick")
                                        if (mTo == "1") {
                                            data.add(
                                                BaseMultiItemEntity(
                                                    BaseMultiItemEntity.COMMON_TYPE_ITEM_2,
                                                    chatList
                                                )
                                            )
                                        }
                                    }

                                }
                                for (chatList in msgChatList) {
                                    if (TextUtils.isEmpty(chatList.extra)) {
                                        data.add(
                                            BaseMultiItemEntity(
                                                BaseMultiItemEntity.COMMON_TYPE_ITEM_0,
                                                chatList
                                            )
                                        )
                                    } else {
                                        if (!TextUtils.isEmpty(chatList.extra)) {
                                            var extInfo = JSONObject(chatList.extra)
                                            var mTo = extInfo.getString("stick")
                                            if (mTo != "1") {
                                                data.add(
                                                    BaseMultiItemEntity(
                                                        BaseMultiItemEntity.COMMON_TYPE_ITEM_0,
                                                        chatList
                                                    )
                                                )
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                    // True when any kept chat has a last message whose msgExtra is not "1".
                    var isHaveNewMsg = false
                    if (msgChatList.size > 0) {
                        for (chatList in msgChatList) {
                            // A kept chat without a lastMessage is skipped for the unread check.
                            if(chatList.lastMessage==null) continue
                            if (chatList.lastMessage!!.msgExtra != "1") {
                                isHaveNewMsg = true
                            }
                        }
                    }
                     // Posted on every response, including one with a null body, so the flag can
                     // come from the previous msgChatList.
                     EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_REFRESH_CHAT_MSG_NUM, isHaveNewMsg))
                    // The adapter's data is replaced, not merged; an unusable body gives an empty
                    // list.
                    chatListAdapter.setNewData(data)
                    //无数据
                    if (chatListAdapter.data.size == 0) {
                        empty_view.visibility = View.VISIBLE
                    } else {
                        empty_view.visibility = View.GONE
                    }
                }
            })
    }


}
