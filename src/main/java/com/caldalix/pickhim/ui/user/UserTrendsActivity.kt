/*
 * A user profile screen with two tabs, for reviews and posts, which loads one user's details and
 * lets the viewer change their own background or follow, message and share someone else. init
 * reads the target user id, splits the UI into own-page and other-page modes, wires the pager and
 * then calls getCustomerDetil. The companion values are shared by every open instance and read by
 * the tab adapter, so each instance keeps private copies and writes them back in onResume. The
 * background change runs in order: Matisse picker, then multipart upload, then the server update
 * with the returned path, then the image reload.
 */
package com.caldalix.pickhim.ui.user

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.BitmapDrawable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.BaseCallbackUpLoad
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.UploadFile
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.CustomerResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.RetrofitServiceManager
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GifSizeFilter
import com.caldalix.pickhim.utils.Glide4Engine
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.xianmiji.http.getUserId
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import kotlinx.android.synthetic.main.activity_user_trends.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserTrendsActivity : BaseActivity() {

    /**
     * Request code handed to Matisse.forResult when the background picker is opened.
     */
    val REQUEST_CODE = 0x01
    lateinit var tabAdapter: TabPageAdapter
    /**
     * Follow state from the last detail load, flipped locally after each successful follow or
     * unfollow call.
     */
    var isfollow = false
    var shareUrl = ""
    /**
     * Per-instance copies of the companion values; the requests and actions use these, so another
     * open instance cannot redirect them.
     */
    private var pageUserId = 0
    private var pageType = 0
    private var friendNickname = ""
    private var friendAvatar = ""

    /**
     * Shared by all instances of this screen; TabPageAdapter is a nested class and reads type and
     * userId from here when it builds a fragment.
     */
    companion object {
        var type = 0
        var userId = 0 //用户id
        var FRIEND_NICKNAME = ""
        var FRIEND_AVATAR = ""
        /**
         * Its size sets the tab count and its entries the tab titles; index 0 is the review tab.
         */
        var titleArray = arrayOf("点评", "动态")
    }

    override fun init() {
        EventBusUtil.register(this)
        // A missing extra gives 0. type is 0 when the page is the signed-in user's own page and 1
        // for anyone else.
        // Qualified: in an Activity a bare userId or getUserId() binds to the framework's own
        // Context user id, not to this screen's or the signed-in one.
        UserTrendsActivity.userId = intent.getIntExtra("userId", 0)
        if (UserTrendsActivity.userId == com.caldalix.xianmiji.http.getUserId()) {
            type = 0
        } else {
            type = 1
        }
        // Snapshot now, because a later instance of this screen will overwrite the shared userId
        // and type.
        pageUserId = UserTrendsActivity.userId
        pageType = type
        val fm = supportFragmentManager
        tabAdapter = TabPageAdapter(fm)
        tabViewpager.adapter = tabAdapter
        labelTab.setViewPager(tabViewpager)
        ivBack.setOnClickListener {
            finish()
        }
        // Own page: the corner icon opens the more menu and the follow and message buttons are
        // hidden. Other page: the icon shares and both buttons are shown.
        if (UserTrendsActivity.userId == com.caldalix.xianmiji.http.getUserId() || type == 0) {
            ivAdd.setImageResource(R.drawable.iv_shade_add)
            tvAttention.setVisibility(View.GONE)
            tvPrivate.setVisibility(View.GONE)
        } else {
            ivAdd.setImageResource(R.drawable.iv_shade_share_black)
            tvAttention.setVisibility(View.VISIBLE)
            tvPrivate.setVisibility(View.VISIBLE)
        }
        // Built once from the shared id, which still holds this instance's user at this point.
        shareUrl = RetrofitServiceManager.Holder.baseUrl + "member/customer/getShareImage?remoteType=android&userId=" + UserTrendsActivity.userId
        ivAdd.setOnClickListener {
            // Reads the shared values, which onResume has restored to this instance's user.
            if (UserTrendsActivity.userId != com.caldalix.xianmiji.http.getUserId() && type != 0) {
                OpenHandler.openShareActivity(getContext(), "个人主页", "个人主页", shareUrl, "")
            } else
                morePop()
        }
        ivTopBg.setOnClickListener {
            // Only the owner may change the background, and only after confirming the dialog.
            if (UserTrendsActivity.userId == com.caldalix.xianmiji.http.getUserId() || type == 0)
                OpenHandler.showExitDiolog("是否修改背景图？", getContext()!!, object : BaseCallback {
                    override fun onSuccess(isSuccess: Boolean) {
                        if (isSuccess) {
                            chooseImg_photo()
                        }
                    }
                })
        }
        //关注/取消关注
        tvAttention.setOnClickListener {
            followCustomer()
        }
        //私信
        tvPrivate.setOnClickListener {
            privateOther()
        }
        tvGuanZ.setOnClickListener {
            OpenHandler.openUserAttentionActivity(getContext()!!, 0)
        }
        tvFenS.setOnClickListener {
            OpenHandler.openUserAttentionActivity(getContext()!!, 1)
        }
        getCustomerDetil()
    }

    /**
     * Edit mode for the tab contents, toggled from the more menu and sent out over EventBus.
     */
    var isEdit = false

    /**
     * Registered in init and unregistered in onDestroy; a follow-state event reloads the details
     * so the counts and the button match the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when {
            event.type == MessageEvent.MSG_GUAN_ZHU_STATE -> {
                getCustomerDetil()
            }
        }
    }

    /**
     * Restores the shared values to this instance. Example: page A is for user 5, and page B for
     * user 9 opens on top and sets userId to 9; when the user returns to A, userId is 5 again, so
     * fragments that A's adapter builds later get 5.
     */
    override fun onResume() {
        super.onResume()
        UserTrendsActivity.userId = pageUserId
        type = pageType
        FRIEND_NICKNAME = friendNickname
        FRIEND_AVATAR = friendAvatar
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun getCustomerDetil() {
        // Uses the private copies rather than the shared fields, so a reload on an instance behind
        // another one still fetches its own user.
        RetrofitService.getInstance().getCustomerDetil(pageType, pageUserId).enqueue(object : Callback<CustomerResponse> {
            override fun onResponse(call: Call<CustomerResponse>?, response: Response<CustomerResponse>?) {
                val data = response?.body()
                data?.let {
                    it.data?.let {
                        GlideUtil.loaderPhotoImage(getContext(), it.picture, ivPhoto)
                        tvUserName.text = it.nickname
                        friendNickname = it.nickname
                        friendAvatar = it.picture
                        // Writes the shared nickname and avatar only if this instance owns the
                        // shared id. In the example above, A's reply while B is on top has 5 != 9,
                        // so the shared values stay B's and A keeps its own copies for onResume.
                        if (UserTrendsActivity.userId == pageUserId) {
                            FRIEND_NICKNAME = it.nickname
                            FRIEND_AVATAR = it.picture
                        }
                        // A negative count from the server is shown as 0.
                        tvFenS.text = "粉丝  ${if (it.fanscount > 0) it.fanscount else 0}"
                        tvGuanZ.text = "关注  ${if (it.followcount > 0) it.followcount else 0}"
                        isfollow = it.isfollow
                        // An empty background falls back to a bundled image.
                        if (TextUtils.isEmpty(it.background)) {
                            ivTopBg.setImageResource(R.drawable.iv_advert)
                        } else {
                            GlideUtil.loaderImage(getContext(), it.background, ivTopBg)
                        }

                        if (TextUtils.isEmpty(it.sign))
                            tvVip.setText("未设置个人简介")
                        else
                            tvVip.setText(it.sign)
                        initFollowState()
                    }
                }
            }

            override fun onFailure(call: Call<CustomerResponse>?, t: Throwable?) {
                showToast("加载失败，请检查网络")
            }
        })
    }

    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * FragmentPagerAdapter calls this only when a page has no fragment yet, so the shared type
         * and userId are read at that moment, not when the adapter was built.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> UserCommentFragment().newInstance(type, userId)
                else -> UserTrendsFragment().newInstance(type, userId)
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        override fun getCount(): Int {
            return titleArray.size
        }
    }

    fun chooseImg_photo() {
        // Exactly one image, with the camera allowed and captures saved through the app's file
        // provider; the GIF filter rejects GIFs over 320x320 or over 5*K*K bytes. The result
        // arrives in onActivityResult.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                //开启拍照，且指定拍照路径
                .capture(true)
                .captureStrategy(
                        CaptureStrategy(true, "com.caldalix.pickhim.fileprovider", "test"))
                .maxSelectable(1)
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(Glide4Engine())
                .forResult(REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any successful result with data is treated as a picker result; maxSelectable(1) means
        // index 0 is the only selected path.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val mSelected = Matisse.obtainPathResult(data) as ArrayList<String>
            // 选中图片的路径
            val path = mSelected[0]
            // 根据路径，得到文件
            val file = File(path)
            // 生成 RequestBody 对象，传递的是二进制数据，MediaType 是数据类型
            val body = RequestBody.create(MediaType.parse("image/jpeg"), file)
            // 得到 MultipartBody.Part 对象，与服务端对应
            val part: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, body)

            //上传图片
            LikeHandler().getCommonUpLoad(part, object : BaseCallbackUpLoad {
                // Upload success gives a server path; that path is saved as the background and, if
                // the server reports success, loaded into the header. The server message is shown
                // in both outcomes.
                override fun onSuccessUp(upLoadFile: UploadFile?) {
                    upLoadFile?.let { file ->
                        RetrofitService.getInstance().updateCustomBackground(file.path).enqueue(object : Callback<BaseResponse> {
                            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                                val respose = response?.body()
                                respose?.let {
                                    showToast(it.errorMsg)
                                    if (it.success) {
                                        GlideUtil.loaderImage(getContext(), file.path, ivTopBg)
                                    }
                                }
                            }

                            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                                showToast("背景修改失败，请检查网络")
                            }
                        })
                    }
                }
            })
        }
    }

    //初始化关注状态
    fun initFollowState() {
        // Padding is saved first because setBackgroundResource can replace it with the new
        // drawable's padding; it is reapplied at the end so the button keeps its size.
        val top = tvAttention.paddingTop
        val left = tvAttention.paddingLeft
        val right = tvAttention.paddingRight
        val bottom = tvAttention.paddingBottom
        if (isfollow) {
            tvAttention.setText("已关注")
            tvAttention.setTextColor(ContextCompat.getColor(getContext(), R.color.colorOrange))
            tvAttention.setBackgroundResource(R.drawable.common_tag_orange_corner)
        } else {
            tvAttention.setText("关注")
            tvAttention.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBaseInfo))
            tvAttention.setBackgroundResource(R.drawable.common_tag_grey_white_corner)
        }
        tvAttention.setPadding(left, top, right, bottom)
    }

    //关注、取消关注
    fun followCustomer() {
        // Sends 0 to unfollow when already following and 1 to follow. On success only the local
        // flag and the button change; the counts stay as they were until the next detail load.
        LikeHandler().followCustomer(pageUserId, if (isfollow) 0 else 1, object : BaseCallback {
            override fun onSuccess(isSuccess: Boolean) {
                if (isSuccess) {
                    isfollow = !isfollow
                    initFollowState()
                }
            }
        })
    }

    //私信
    fun privateOther() {
        OpenHandler.startChatDetailActivity(this, pageUserId, friendNickname, friendAvatar)
    }

    //右上角更多弹框
    fun morePop() {
        // The popup is focusable and gets a background drawable, which, with isOutsideTouchable,
        // lets a touch outside close it.
        val view = LayoutInflater.from(this).inflate(R.layout.pop_window_trends_more, null)
        val popWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        popWindow.contentView = view
        popWindow.setBackgroundDrawable(BitmapDrawable())
        val tvTrends = view.findViewById<TextView>(R.id.tvTrends)
        // Publishing a post is refused while edit mode is on, and the menu stays open.
        tvTrends.setOnClickListener {
            if (isEdit) {
                showToast("请取消编辑后再发布动态！")
            } else {
                startActivity(Intent(getContext(), UserTrendsPubActivity().javaClass))
                popWindow.dismiss()
            }
        }
        val tvEdit = view.findViewById<TextView>(R.id.tvEdit)
        // The label shows the mode as it was when the popup was built; each tap rebuilds the popup
        // through morePop.
        if (isEdit) {
            tvEdit.text = "取消编辑"
        } else {
            tvEdit.text = "编辑"
        }
        tvEdit.setOnClickListener {
            // The new mode goes out in the event so listeners can switch their editing state.
            isEdit = !isEdit
            EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_USER_EV_CUS_EDIT, isEdit))
            popWindow.dismiss()
        }
        val tvShare = view.findViewById<TextView>(R.id.tvShare)
        tvShare.setOnClickListener {
            OpenHandler.openShareActivity(getContext(), "个人主页", "个人主页", shareUrl, "")
            popWindow.dismiss()
        }
        popWindow.isOutsideTouchable = true
        // Shown under the corner icon, shifted 10 px horizontally.
        popWindow.showAsDropDown(ivAdd, 10, 0)
    }

    fun getShareImage() {
        RetrofitService.getInstance().getShareImage(UserTrendsActivity.userId).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                val data = response?.body()
                data?.let {

                }
            }

            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
            }
        })
    }

    /**
     * The layout whose views this class reaches through the synthetic import.
     */
    override fun getViewLayoutId(): Int = R.layout.activity_user_trends
}
