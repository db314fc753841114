/*
 * Runs a one-to-one chat screen with a single friend. It reads the friend's nickname, id, avatar
 * and pinned flag from the launching Intent, loads the logged-in user's profile and the last
 * clear-chat record over Retrofit, and then either pulls recent history through UserManager or
 * logs the user in. Text, emoji, voice, album, collection and location content all end in sendMsg
 * or sendAudioMsg, each tagged with a bizType string. Album photos are uploaded before sending,
 * while camera photos are copied and handed to Luban for compression. The "isShare" flag in
 * ConfigKeep is raised while a share screen is open and lowered on its result, on resume and on
 * destroy.
 */
package com.caldalix.pickhim.ui.msg

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallbackUpLoad
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.ClearChat
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.UploadFile
import com.caldalix.pickhim.http.ClearChatResponse
import com.caldalix.pickhim.http.DeleteSingleChatRequest
import com.caldalix.pickhim.http.MiChatService
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.UserResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.michat.ChatMsg
import com.caldalix.pickhim.ui.michat.SingleChatAdapter
import com.caldalix.pickhim.ui.michat.UserManager
import com.caldalix.pickhim.ui.user.UserCollectActivity
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GifSizeFilter
import com.caldalix.pickhim.utils.Glide4Engine
import com.caldalix.pickhim.utils.ImageUtil
import com.caldalix.xianmiji.http.getUserId
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_chat_detail.*

import java.io.File
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import top.zibin.luban.Luban

/**
 * The screen is its own click listener, and onClick tells the controls apart by comparing the
 * clicked view against each synthetic view reference.
 */
class ChatDetailActivity : BaseActivity(), View.OnClickListener {

    override fun getViewLayoutId(): Int {
        return R.layout.activity_chat_detail
    }

    /**
     * Created in initView with mList as its data, so it cannot be touched before initView has run.
     */
    lateinit var mAdapter: SingleChatAdapter

    internal val mList: ArrayList<ChatMsg> = ArrayList()
    /**
     * Filled asynchronously by getCustomerByLoginUser, so messages sent before that response
     * arrives carry the initial empty nickname and avatar.
     */
    private var mNickname: String = ""
    internal var mAvatar: String = ""
    internal var mFriendId: Int = 0
    internal var mUserId: Int = 0
    private var mFriendNickname: String = ""
    internal var mFriendAvatar: String = ""//初始化头像
    var isSearch = false
    internal var row = 0
    var lastClear: ClearChat? = null
    /**
     * Fixed once in init to the current time and used as the anchor for pullCountHistory.
     */
    internal var utcToTime: Long = 0

    /**
     * The order matters here: friend fields and mUserId must be set before initView titles the
     * screen and before getChatRecortTime builds its requests from mFriendId and mUserId.
     */
    override fun init() {
        EventBusUtil.register(this)
        val intent = this.intent
        mFriendNickname = intent.getStringExtra(FRIEND_NICKNAME)
        mFriendId = intent.getIntExtra(FRIEND_ID, 0)
        mFriendAvatar = intent.getStringExtra(FRIEND_AVATAR)
        // isStick lives in the companion object, so every instance of this screen shares it and
        // each launch overwrites it.
        isStick = intent.getBooleanExtra(FRIEND_STICK, false)
        utcToTime = System.currentTimeMillis()

        mUserId = com.caldalix.xianmiji.http.getUserId()


        getCustomerByLoginUser()
        initTime()
        initView()

        swipeRefreshLayout.setOnRefreshListener(SwipeRefreshListener(this))
        if (UserManager.getInstance() != null) {
            UserManager.getInstance().setHandleMIMCMsgListener(mOnHandleMIMCMsgListener)
        }

        getChatRecortTime()

    }

    /**
     * Fetches the last clear-chat record for this friend, then continues to history loading
     * whether the call succeeds or fails. If the user returned by newUser is online, the last 30
     * messages are pulled. Otherwise login is called and nothing is pulled here.
     */
    fun getChatRecortTime() {
        RetrofitService.getInstance().getChatRecortTime(mFriendId).enqueue(object : Callback<ClearChatResponse> {
            override fun onResponse(call: Call<ClearChatResponse>?, response: Response<ClearChatResponse>?) {
                var data = response?.body()
                // lastClear is only replaced when both the body and its data are present, so a bad
                // response leaves the previous value, which starts as null.
                if (data != null && data.data != null) {
                    lastClear = data.data
                }
                if (UserManager.getInstance() != null) {
                    var user = UserManager.getInstance().newUser(mUserId.toString())
                    if (user != null && user.isOnline) {

                        pullCountHistory()

                    } else if (UserManager.getInstance() != null) {
                        var user = UserManager.getInstance().newUser(mUserId.toString())
                        if (user != null) {
                            user.login()
                        }

                    }
                }
            }

            // The failure path re-attaches the message listener and then follows the same online
            // check as onResponse, so the chat still loads without the clear record.
            override fun onFailure(call: Call<ClearChatResponse>?, t: Throwable?) {
                if (UserManager.getInstance() != null) {
                    UserManager.getInstance().setHandleMIMCMsgListener(mOnHandleMIMCMsgListener)
                }
                if (UserManager.getInstance() != null) {
                    var user = UserManager.getInstance().newUser(mUserId.toString())
                    if (user != null && user.isOnline) {
                        pullCountHistory()
                    } else if (UserManager.getInstance() != null) {
                        var user = UserManager.getInstance().newUser(mUserId.toString())
                        if (user != null) {
                            user.login()
                        }

                    }
                }
            }

        })
    }

    fun initView() {
        tvCenterTitle.text = mFriendNickname
        ivoPintMore.visibility = View.VISIBLE
        ivBack.setOnClickListener(this)
        btn1.setOnClickListener(this)
        ivAdd.setOnClickListener(this)
        tvPicAlbum.setOnClickListener(this)
        tvCamera.setOnClickListener(this)

        ivoPintMore.setOnClickListener(this)
        tvCollect.setOnClickListener(this)
        ivEmoji.setOnClickListener(this)
        tvLocation.setOnClickListener(this)
        ivMsgText.setOnClickListener(this)
        input1.inputType = InputType.TYPE_CLASS_TEXT

        // Swaps the send button and the plus button: empty text shows ivAdd and hides btn1, and
        // any text does the opposite.
        input1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(input1.text.toString())) {
                    ivAdd.visibility = View.VISIBLE
                    btn1.visibility = View.GONE
                } else {
                    ivAdd.visibility = View.GONE
                    btn1.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = SingleChatAdapter(this, mList)
        recyclerView.adapter = mAdapter

        // Sends on the IME send or done action, or on an Enter key-down event. Returning true
        // consumes every editor action, including those that are not matched here.
        input1.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER === event.keyCode && KeyEvent.ACTION_DOWN == event.action)) {
                    val content = input1.text.toString()
                    sendMsg("TEXT", content)
                }
                return true
            }
        })


        recyclerView.addOnLayoutChangeListener(LayoutChangeListener(this))
        recorderButton.setAudioFinishRecorderListener(AudioFinishListener(this))
        initEmojiViewData()
    }

    /**
     * emojiNames and emojiIds are parallel arrays. Index i of one must match index i of the other,
     * because a click at position i sends the name at i, while the grid shows the drawable at i.
     */
    var emojiNames = arrayOf("han", "huachi", "huaixiao", "jingxia", "kaixin", "kun", "nanguo", "qidai", "tiaopi", "yun")
    var emojiIds = arrayOf(R.drawable.han, R.drawable.huachi, R.drawable.huaixiao, R.drawable.jingxia, R.drawable.kaixin, R.drawable.kun, R.drawable.nanguo, R.drawable.qidai, R.drawable.tiaopi, R.drawable.yun)
    lateinit var emojiAdapter: ChatListAdapter

    fun initEmojiViewData() {
        emojiAdapter = ChatListAdapter(context, arrayListOf())
        // Five columns, so the ten emoji fill two rows.
        emojiView.layoutManager = GridLayoutManager(context, 5)
        emojiView.adapter = emojiAdapter
        //初始化数据
        val data = ArrayList<MultiItemEntity>()
        for (item in emojiIds) {
            data.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, item))
        }
        emojiAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Position 0, for example, sends the text "[han]" with bizType SEND_EXPRESSION and
                // then closes the panel.
                val content = "[" + emojiNames[position] + "]"
                sendMsg("SEND_EXPRESSION", content)
                emojiView.visibility = View.GONE
            }

        }
        emojiAdapter.setNewData(data)
    }


    /**
     * Stores the returned user id in ConfigKeep and caches the nickname and picture that sendMsg
     * attaches to outgoing messages. Null fields become empty strings. A failed call changes
     * nothing.
     */
    fun getCustomerByLoginUser() {

        RetrofitService.getInstance().getCustomerByLoginUser().enqueue(object : Callback<UserResponse> {
            override fun onResponse(call: Call<UserResponse>?, response: Response<UserResponse>?) {

                var data = response?.body()

                if (data != null) {
                    var user = data.data
                    if (user != null) {
                        ConfigKeep.putInt(ConfigKeep.KEY_USERID, user.id)
                        mNickname = user.nickname ?: ""
                        mAvatar = user.picture ?: ""
                    }
                }
            }

            override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {
            }

        })
    }

    /**
     * Builds seven back-to-back windows of 23 hours each, oldest first. With now = T, index 6 is
     * (T - 82800000, T) and index 0 is (T - 7*82800000, T - 6*82800000). Together they cover 161
     * hours.
     */
    private fun initTime() {

        val timeSpan = 82800000//每段取23小时

        val day0 = System.currentTimeMillis()
        val day1 = day0 - timeSpan
        val day2 = day1 - timeSpan
        val day3 = day2 - timeSpan
        val day4 = day3 - timeSpan
        val day5 = day4 - timeSpan
        val day6 = day5 - timeSpan
        // The pair order is (start, end), and getHistory passes first as the start and second as
        // the end.
        mQueryTimeList.add(day6 - timeSpan to day6)
        mQueryTimeList.add(day6 to day5)
        mQueryTimeList.add(day5 to day4)
        mQueryTimeList.add(day4 to day3)

        mQueryTimeList.add(day3 to day2)

        mQueryTimeList.add(day2 to day1)
        mQueryTimeList.add(day1 to day0)


    }

    override fun onClick(v: View?) {
        if (v == ivBack) {
            finish()
        } else if (v == btn1) {
            val content = input1.text.toString()
            sendMsg("TEXT", content)

        } else if (v == tvPicAlbum) {
            tryToOpenAlbum()
        } else if (v == ivMsgText) {
            if (recorderButton.visibility == View.VISIBLE) {
                recorderButton.visibility = View.GONE
                input1.visibility = View.VISIBLE
                ivMsgText.setImageResource(R.drawable.iv_msg_yuyin)
            } else {
                recorderButton.visibility = View.VISIBLE
                input1.visibility = View.GONE
                ivMsgText.setImageResource(R.drawable.iv_msg_text)
            }

        } else if (v == tvCollect) {
            ConfigKeep.putBoolean("isShare", true)
            val userCollectionIntent = Intent(context, UserCollectActivity().javaClass)
            userCollectionIntent.putExtra("type", 0)
            startActivityForResult(userCollectionIntent, REQUEST_SHARE_COLLECT)
        } else if (v == tvCamera) {
            openCamera()
        } else if (v == ivoPintMore) {
            val intent = Intent(context, ChatSettingActivity().javaClass)
            intent.putExtra(FRIEND_NICKNAME, mFriendNickname)
            intent.putExtra(FRIEND_AVATAR, mFriendAvatar)
            intent.putExtra(FRIEND_ID, mFriendId)
            startActivity(intent)
        } else if (v == ivAdd) {
            //展开功能列表视图
            if (tabMore.visibility == View.VISIBLE) {
                tabMore.visibility = View.GONE
            } else {
                tabMore.visibility = View.VISIBLE
                emojiView.visibility = View.GONE
            }

        } else if (v == ivEmoji) {
            // Mirrors the ivAdd branch: showing emoji hides tabMore.
            if (emojiView.visibility == View.VISIBLE) {
                emojiView.visibility = View.GONE

            } else {
                emojiView.visibility = View.VISIBLE
                tabMore.visibility = View.GONE
            }
        } else if (v == tvLocation) {
            ConfigKeep.putBoolean("isShare", true)
            val userCollectionIntent = Intent(context, LocationMapActivity().javaClass)
            startActivityForResult(userCollectionIntent, REQUEST_SHARE_ADDRESS)
        }
    }

    /**
     * Empty content is dropped without sending. If newUser returns null, the method returns early
     * and the input is kept. Otherwise the message goes to the friend with both users' nickname
     * and avatar, and the text box is cleared, even for non-text bizTypes.
     */
    internal fun sendMsg(bizType: String, content: String) {
        if (content.isNotEmpty()) {
            val userManager = UserManager.getInstance()
            userManager.newUser(mUserId!!.toString()) ?: return
            userManager.sendMsg(mFriendId!!.toString(), content.toByteArray(), bizType, mNickname, mAvatar, mFriendNickname, mFriendAvatar,"")
            input1.text = null
        }
    }

    /**
     * Same flow as sendMsg, except that audioTime is forwarded in the last argument position.
     */
    internal fun sendAudioMsg(bizType: String, content: String, audioTime: String) {
        if (content.isNotEmpty()) {
            val userManager = UserManager.getInstance()
            userManager.newUser(mUserId!!.toString()) ?: return
            userManager.sendMsg(mFriendId!!.toString(), content.toByteArray(), bizType, mNickname, mAvatar, mFriendNickname, mFriendAvatar,audioTime)
            input1.text = null
        }
    }


    /**
     * Index into mQueryTimeList. The value 6 selects the newest window, ending at the time
     * initTime ran.
     */
    private var mDay = 6//只取一周
    private val DAY_MAX = 7
    private val mQueryTimeList = ArrayList<Pair<Long, Long>>()


    ///拉取历史
    private fun getHistory() {
        // The Pair holds both start and end of the window, despite the variable name.
        val endTime = mQueryTimeList.get(mDay)
        System.out.println("mDay===" + mDay);

        if (UserManager.getInstance() != null) {
            //end_time必须大于start_time
            //end_time-start_time忌口大于1天
            //end_time还必须是毫秒
            UserManager.getInstance().pullP2PHistory(mFriendId.toString(), mUserId.toString(), endTime.first.toString(), endTime.second.toString())
        }

    }




    /**
     * Delivered on the main thread, so clearing the list and refreshing the adapter happen on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if(event.type == MessageEvent.MSG_CLEAR_CHAT_HIS) {
            mList.clear()
            mAdapter.notifyDataSetChanged()

        }
    }
    internal fun pullCountHistory() {
        if (UserManager.getInstance() != null) {
            // Requests up to 30 messages between the two users, counted back from utcToTime.
            UserManager.getInstance().pullCountHistory(mFriendId.toString(), mUserId.toString(), utcToTime, 30)

        }
    }

    /**
     * If storage permission is missing, only the permission request is made, with
     * REQUEST_PICK_PHOTO as its code, and the picker is not opened in this call.
     */
    protected fun tryToOpenAlbum() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_PICK_PHOTO)
        } else {
            chooseImg_photo()
        }
    }

    /**
     * Kept as a field so that onActivityResult can read the captured photo from the same Uri that
     * the camera wrote to.
     */
    protected var mImageUri: Uri? = null
    /**
     * 打开相机并获取图片
     */
    private fun openCamera() {
        // Any earlier capture is deleted and a fresh empty file is created, so the camera always
        // writes into a new file at this fixed name.
        val outputImage = File(externalCacheDir, "output_image.jpg")
        if (outputImage.exists()) {
            outputImage.delete()
        }
        outputImage.createNewFile()
        if (Build.VERSION.SDK_INT >= 24) {
            mImageUri = FileProvider.getUriForFile(this,
                    "com.caldalix.pickhim.fileprovider", outputImage)
        } else {
            mImageUri = Uri.fromFile(outputImage)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }
    /**
     * Opens the Matisse picker for images only, with in-picker capture off and at most one
     * selection. The chosen path comes back under REQUEST_PICK_PHOTO.
     */
    fun chooseImg_photo() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(false)
                .captureStrategy(CaptureStrategy(true,
                        "com.caldalix.pickhim.fileprovider", "test"))
                .maxSelectable(1)
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(Glide4Engine())    // for glide-V4
                .forResult(REQUEST_PICK_PHOTO)
    }

    companion object {
        private const val TAG = "SingleChat"
        const val FRIEND_NICKNAME = "FRIEND_NICKNAME"
        const val FRIEND_ID = "FRIEND_ID"
        const val FRIEND_AVATAR: String = "FRIEND_AVATAR"
        const val FRIEND_STICK: String = "FRIEND_STICK"
        /**
         * Set from FRIEND_STICK in init.
         */
        var isStick: Boolean = false

        /**
         * 23 hours in milliseconds, which equals the timeSpan literal used in initTime.
         */
        private const val QUERY_TIME_SPAN = 23 * 3600 * 1000
        /**
         * These request codes route results in onActivityResult, so each one must stay distinct.
         */
        private const val REQUEST_TAKE_PHOTO = 101
        private const val REQUEST_PICK_PHOTO = 102
        private const val REQUEST_SHARE_COLLECT = 103
        private const val REQUEST_SHARE_ADDRESS = 104
    }


    /**
     * The album and share branches require non-null data. The camera branch instead requires
     * RESULT_OK, because the photo is delivered through mImageUri rather than through data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == REQUEST_PICK_PHOTO) {
            // Only the first selected path is used, which matches maxSelectable(1) in
            // chooseImg_photo.
            val selected = Matisse.obtainPathResult(data) as ArrayList<String>
            if (selected.size == 0) {
                return
            }
            val photoPathFile = File(selected[0])
            println("photoPathFilePIC===" + selected[0])
            val requestBod = RequestBody.create(MediaType.parse("image/jpeg"), photoPathFile)
            // The file is sent as the multipart part named "file" with type image/jpeg. On upload
            // success, the returned path is sent as a PIC_FILE message, and a null path becomes
            // empty, which sendMsg drops.
            val icon = MultipartBody.Part.createFormData("file", photoPathFile.name, requestBod)

            val helper = LikeHandler()
            helper.getCommonUpLoad(icon, object : BaseCallbackUpLoad {
                override fun onSuccessUp(data: UploadFile?) {
                    data?.let { sendMsg("PIC_FILE", data.path ?: "") }
                }
            })
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // Copies the captured image from mImageUri into stream_image.jpg in the external
            // cache, then compresses the resulting path.
            val absPath = ImageUtil.writeFileWithStream(contentResolver.openInputStream(mImageUri),
                    File(externalCacheDir, "stream_image.jpg"))
            compressImage(absPath)
        } else if (data != null && requestCode == REQUEST_SHARE_COLLECT) {
            ConfigKeep.putBoolean("isShare", false)
            // getStringExtra returns a platform type assigned to a non-null String, so a result
            // without "shareCollectUrl" fails at this assignment.
            var shareCollectUrl: String = data.getStringExtra("shareCollectUrl")
            sendMsg("SHARE_COLLECT", shareCollectUrl)
            println("shareCollectUrl==" + shareCollectUrl)
        } else if (data != null && requestCode == REQUEST_SHARE_ADDRESS) {
            ConfigKeep.putBoolean("isShare", false)
            val shareAddressUrl: String = data.getStringExtra("shareAddressUrl")
            sendMsg("SHARE_ADDRESS", shareAddressUrl)
            println("shareAddressUrl==" + shareAddressUrl)
        }

    }

    /**
     * Luban writes its output into the external cache dir and reports to CompressListener. Files
     * below the ignoreBy threshold are left uncompressed.
     */
    private fun compressImage(imgPath: String) {
        //使用这个库压缩图片
        Luban.with(this)
                .load(imgPath)
                .ignoreBy(100)
                .setTargetDir(externalCacheDir.path)
                .setCompressListener(CompressListener(this))
                .launch()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Lowers "isShare" on exit, so the flag does not stay raised if a share screen never
        // returned a result.
        ConfigKeep.putBoolean("isShare", false)
        EventBusUtil.unregister(this)

    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on every resume, as well as in init and in getChatRecortTime's
        // failure path.
        ConfigKeep.putBoolean("isShare", false)
        UserManager.getInstance()?.setHandleMIMCMsgListener(mOnHandleMIMCMsgListener)

    }



    private val mOnHandleMIMCMsgListener: MimcMsgListener = MimcMsgListener(this)
    /**
     * Posts the token, account and delete flag to MiChatService, and hands the result to
     * DeleteSingleChatCallback.
     */
    fun deleteSingleChat(token: String, account: String, delete: Boolean) {
        println("account====" + account)
        MiChatService.getInstance().deleteSingleChat(token, DeleteSingleChatRequest(account, delete)).enqueue(DeleteSingleChatCallback())
    }
}
