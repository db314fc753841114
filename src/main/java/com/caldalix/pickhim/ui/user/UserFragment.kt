/*
 * Shows the signed-in user's profile page and routes taps on its entries to other screens. On
 * every resume, and on each login-success event, it fetches the current customer from the server.
 * It then fills in the name, level, avatar, follow and fan counts, points, merchant entries and
 * verification badge, and caches the merchant flag, phone and id in ConfigKeep. One click handler
 * compares the tapped view against each registered view and opens the matching screen, mostly
 * through OpenHandler. Tapping the badge while unverified starts the liveness check;
 * onActivityResult turns its result code into a toast or forwards a successful result to
 * UserAuthenticationActivity.
 */
package com.caldalix.pickhim.ui.user

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.linkface.liveness.LFLivenessSDK
import com.linkface.liveness.network.LFLiDownloadManager
import com.linkface.liveness.ui.LivenessActivity
import com.linkface.liveness.util.LFReturnResult
import com.linkface.liveness.util.LFSDCardUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.ArticleType
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.User
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.UserResponse
import com.caldalix.pickhim.ui.business.BusinessMainActivity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.integral.IntegralRecordsActivity
import com.caldalix.pickhim.ui.integral.IntegralShopActivity
import com.caldalix.pickhim.ui.user.liveness.LFCommonUtils
import com.caldalix.pickhim.ui.user.liveness.LFSpUtils
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GlideUtil
import java.io.File
import java.io.Serializable
import java.util.Random
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the single click listener for every tappable view in fragment_me, so onClick has to tell
 * them apart by comparing views.
 */
class UserFragment : BaseFragment(), View.OnClickListener {
    /**
     * Holds the customer from the last successful fetch. It stays null until then, and while it is
     * null the wallet, personal-page and verification taps do nothing.
     */
    var user: User? = null
    override fun getViewLayoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * Reads views through requireView, so it needs the layout to be inflated already. The liveness
     * license check at the end runs once per init, not on every resume.
     */
    override fun init() {
        requireView().findViewById<RoundedImageView>(R.id.ivPhoto).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMyClass).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMyorder).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvWaitPay).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAvaiable).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvWaitComment).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivSetting).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMyWallet).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCard).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMyCollect).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPerson).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMyHis).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvIntegral).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvShop).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMyAttention).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMyVip).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivAuthState).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMyVip).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvBusinessJoin).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAgreement).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAbout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.ivSign).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvGuanZ).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvFenS).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvBusCenter1).setOnClickListener(this)
        // Registers this object so that the @Subscribe method below receives MessageEvent posts.
        EventBusUtil.register(this)
        requireView().findViewById<TextView>(R.id.tvTeam).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTeaming).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTeamed).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTeameCom).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAc).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAcNo).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAcYes).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAcOver).setOnClickListener(this)
        initSDK()
    }

    /**
     * Shows the loading overlay before each fetch. Both callback paths of getCustomerByLoginUser
     * hide it again, so the data refreshes each time the page comes back into view.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.VISIBLE
        getCustomerByLoginUser()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only a login success triggers a refetch and every other event type is ignored.
        // ThreadMode.MAIN delivers the event on the main thread, so the view updates that follow
        // are made there.
        if (event.type == MessageEvent.MSG_LOGIN_SUCCESS) {
            getCustomerByLoginUser()
        }
    }

    /**
     * Each branch looks the view up again and compares it by reference, and the first match wins.
     * Most branches start their screen directly; only the wallet branch fills intent, which is
     * started after the chain.
     */
    override fun onClick(v: View) {
        var intent: Intent? = null
        if (v == requireView().findViewById<RoundedImageView>(R.id.ivPhoto)) {
            startActivity(Intent(requireContext(),UserInfoActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tvMyClass)) {
            startActivity(Intent(requireContext(),UserClassActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tvMyorder)) {
            // The four order entries share one screen and pass the indexes 0 to 3 to tell it which
            // entry was tapped.
            OpenHandler.startUserOrderActivity(requireContext(), 0);
        } else if (v == requireView().findViewById<TextView>(R.id.tvWaitPay)) {
            OpenHandler.startUserOrderActivity(requireContext(), 1);
        } else if (v == requireView().findViewById<TextView>(R.id.tvAvaiable)) {
            OpenHandler.startUserOrderActivity(requireContext(), 2);
        } else if (v == requireView().findViewById<TextView>(R.id.tvWaitComment)) {
            OpenHandler.startUserOrderActivity(requireContext(), 3);
        } else if (v == requireView().findViewById<ImageView>(R.id.ivSetting)) {
            startActivity(Intent(requireContext(),UserSettingActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.ivSign)) {
            startActivity(Intent(requireContext(),UserSignActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tvMyVip)) {
            startActivity(Intent(requireContext(),UseVipActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tvPerson)) {
            // The user's id is needed to open the personal page, so a tap before the first fetch
            // is ignored.
            user?.let { OpenHandler.startTrendsMainActivity(requireContext(), it.id) }
        } else if (v == requireView().findViewById<TextView>(R.id.tvMyWallet)) {
            // Passes the cached totalMoney under the "totalMoney" key. With no user yet, intent
            // stays null and nothing opens.
            user?.let {
                intent = Intent(requireContext(), UserBalanceActivity::class.java).apply {
                    putExtra("totalMoney", it.totalMoney)
                }
            }
        } else if (v == requireView().findViewById<TextView>(R.id.tvCard)) {
            startActivity(Intent(requireContext(),UserCardActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tvMyCollect)) {
            // Collections and history open the same screen, told apart by 0 and 1.
            OpenHandler.startCollectActivity(requireContext(), 0)
        } else if (v == requireView().findViewById<TextView>(R.id.tvMyHis)) {
            OpenHandler.startCollectActivity(requireContext(), 1)
        } else if (v == requireView().findViewById<TextView>(R.id.tvMyAttention)) {
            startActivity(Intent(requireContext(),UserAttentionActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tvIntegral)) {
            startActivity(Intent(requireContext(),IntegralRecordsActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tvShop)) {
            startActivity(Intent(requireContext(),IntegralShopActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tvAgreement)) {
            // 注册协议
            OpenHandler.openArticleText(requireContext(), ArticleType.article_AgreeMent, 0, 0)
        } else if (v == requireView().findViewById<TextView>(R.id.tvAbout)) {
            startActivity(Intent(requireContext(),UserAboutActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tvGuanZ)) {
            // Following and fans open the same screen, told apart by 0 and 1.
            OpenHandler.openUserAttentionActivity(requireContext(), 0)
        } else if (v == requireView().findViewById<TextView>(R.id.tvFenS)) {
            OpenHandler.openUserAttentionActivity(requireContext(), 1)
        } else if (v == requireView().findViewById<TextView>(R.id.tvBusinessJoin)) {
            startActivity(Intent(requireContext(),BusinessJoinActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tvBusCenter1)) {
            // 到商家中心
            startActivity(Intent(requireContext(),BusinessMainActivity::class.java))
        } else if (v == requireView().findViewById<ImageView>(R.id.ivAuthState)) {
            user?.let {
                // Starts liveness only when verifiedType is not 1, the value the response handler
                // shows as verified. A tap by a verified user does nothing.
                if (it.verifiedType != 1) {
                    startLiveness()
                }
            }
        } else if (v == requireView().findViewById<TextView>(R.id.tvTeam)) {
            // The team entries pass an empty string for the overall list and "1" to "3" for the
            // other three entries. The activity entries below pass the numbers 0 to 3 instead.
            OpenHandler.startTaH5TeamActivity(requireContext(), "")
        } else if (v == requireView().findViewById<TextView>(R.id.tvTeaming)) {
            OpenHandler.startTaH5TeamActivity(requireContext(), "1")
        } else if (v == requireView().findViewById<TextView>(R.id.tvTeamed)) {
            OpenHandler.startTaH5TeamActivity(requireContext(), "2")
        } else if (v == requireView().findViewById<TextView>(R.id.tvTeameCom)) {
            OpenHandler.startTaH5TeamActivity(requireContext(), "3")
        } else if (v == requireView().findViewById<TextView>(R.id.tvAc)) {
            OpenHandler.startTaH5AcActivity(requireContext(), 0)
        } else if (v == requireView().findViewById<TextView>(R.id.tvAcNo)) {
            OpenHandler.startTaH5AcActivity(requireContext(), 1)
        } else if (v == requireView().findViewById<TextView>(R.id.tvAcYes)) {
            OpenHandler.startTaH5AcActivity(requireContext(), 2)
        } else if (v == requireView().findViewById<TextView>(R.id.tvAcOver)) {
            OpenHandler.startTaH5AcActivity(requireContext(), 3)
        }
        // Non-null only when the wallet branch ran with a loaded user.
        intent?.let {
            startActivity(it)
        }
    }


    /**
     * Runs asynchronously. Retrofit delivers callbacks on the Android main thread, which lets them
     * touch views. It is called from both onResume and the login event, so two requests can be in
     * flight at once, and whichever response arrives last decides what is shown.
     */
    fun getCustomerByLoginUser() {
        RetrofitService.getInstance().getCustomerByLoginUser().enqueue(object : Callback<UserResponse> {
            override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {
                // Gives up on the failure path if the overlay cannot be found in the current view,
                // before hiding it.
                if (requireView().findViewById<RelativeLayout>(R.id.loading_layout) == null) {
                    return
                }
                requireView().findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
            }

            override fun onResponse(
                call: Call<UserResponse>?,
                response: Response<UserResponse>?
            ) {
                // Applies the same overlay check as the failure path before any view is touched.
                if (requireView().findViewById<RelativeLayout>(R.id.loading_layout) == null) {
                    return
                }
                requireView().findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                // Retrofit returns a null body for non-2xx responses, so in that case only the
                // overlay is hidden.
                val r: UserResponse? = response?.body()
                r?.let {
                    val data = it.data
                    // An unsuccessful result still shows errorMsg, and any data it carries is
                    // applied anyway.
                    if (!it.success) {
                        showToast(it.errorMsg)
                    }
                    data?.let {
                        user = it
                        // Compared with true, so a null merchant field counts as non-merchant:
                        // "isShop" is stored as 0 and the join entry is shown instead of the
                        // merchant centre.
                        if (user?.merchant == true) {
                            // 是商家
                            ConfigKeep.putInt("isShop", 1)
                            requireView().findViewById<TextView>(R.id.tvBusinessJoin).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.ivBusinessLogo).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvBusCenter1).visibility = View.VISIBLE
                        } else {
                            ConfigKeep.putInt("isShop", 0)
                            requireView().findViewById<TextView>(R.id.tvBusinessJoin).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.ivBusinessLogo).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tvBusCenter1).visibility = View.GONE
                        }
                        // Caches the phone and id for other screens. The id goes under
                        // ConfigKeep.KEY_USERID and is overwritten on every fetch.
                        ConfigKeep.putString("telephone", it.telephone)
                        ConfigKeep.putInt(ConfigKeep.KEY_USERID, it.id)
                        requireView().findViewById<TextView>(R.id.tvUserName).text = it.nickname
                        // Skips the level name and badge when the level is null, which leaves any
                        // previous text in place.
                        val cl = it.customerLevel
                        cl?.let {
                            requireView().findViewById<TextView>(R.id.tvVip).text = it.name
                            requireView().findViewById<TextView>(R.id.tvUserLevel).text = it.name
                            // The badge is made visible either way; the picture is loaded only
                            // when the level has a non-empty one.
                            if (TextUtils.isEmpty(it.picture)) {
                                requireView().findViewById<ImageView>(R.id.ivVip).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<ImageView>(R.id.ivVip).visibility = View.VISIBLE
                                GlideUtil.loaderImage(
                                    requireContext(),
                                    it.picture,
                                    requireView().findViewById(R.id.ivVip)
                                )
                            }
                        }
                        // Here it is the user again, not the level, so the avatar comes from the
                        // user's own picture.
                        GlideUtil.loaderPhotoImage(
                            requireContext(),
                            it.picture,
                            requireView().findViewById(R.id.ivPhoto)
                        )
                        // Zero or negative counts print as 0, for example followcount -2 gives "关注
                        // 0" and 15 gives "关注 15". Fans follow the same rule.
                        requireView().findViewById<TextView>(R.id.tvGuanZ).text = "关注 ${
                            if (it.followcount > 0) {
                                it.followcount
                            } else {
                                0
                            }
                        }"
                        requireView().findViewById<TextView>(R.id.tvFenS).text = "粉丝 ${
                            if (it.fanscount > 0) {
                                it.fanscount
                            } else {
                                0
                            }
                        }"
                        // Points are printed as received, with no clamping.
                        requireView().findViewById<TextView>(R.id.tvJif).text = "积分 ${it.point}"
                        // Only verifiedType 1 gets the verified drawable and any other value gets
                        // the unverified one, matching the check in onClick.
                        if (it.verifiedType == 1) {
                            // 已认证
                            requireView().findViewById<ImageView>(R.id.ivAuthState)
                                .setImageResource(R.drawable.iv_has_authenticationed)
                        } else {
                            requireView().findViewById<ImageView>(R.id.ivAuthState)
                                .setImageResource(R.drawable.iv_no_authenticationed)
                        }
                    }
                }
            }

        })
    }

    /**
     *  活体检测
     */
    val TAG = "MainTestActivity"
    /**
     * Request code that onActivityResult matches to recognise the liveness result.
     */
    val KEY_TO_DETECT_REQUEST_CODE = 2

    /**
     * The license file path is the SD card base directory plus
     * liveness_license/LinkfaceID_Liveness.lic. The SDK receives that path together with the asset
     * file name.
     */
    private fun initSDK() {
        //授权文件存放的路径
        val licPath = LFSDCardUtils.getSDCardBaseDir()+ File.separator+"liveness_license"+File.separator+"LinkfaceID_Liveness.lic"
        //授权文件在assets目录中的名字
        LFLivenessSDK.getInstance(requireContext()).initLicPath(licPath, "LinkfaceID_Liveness.lic")
        // Reads the remaining days once and compares them with the validity check below.
        val remainingDays = LFLivenessSDK.getInstance(requireContext()).remainingDays
        // Downloads a new license when the current one is invalid or fewer than 10 days remain, so
        // 9 days triggers a download and 10 does not. The URL comes from the system property
        // pickhim.livenessLicUrl, with a fixed fallback.
        if (!LFLivenessSDK.getInstance(requireContext()).checkLicenseValid() || remainingDays < 10) {
            //授权无效或即将过期时下载授权文件
            LFLiDownloadManager.getInstance(requireContext()).downLoadLic(System.getProperty("pickhim.livenessLicUrl", "http://203.0.113.30:3000"))
        }
    }
    /**
     * 启动活体检测
     */
    private fun startLiveness() {
        // Any exception while building or starting the intent is printed and swallowed, so the tap
        // then appears to do nothing.
        try {
            // LivenessActivity reads these keys. Every value comes from LFSpUtils settings or the
            // defaults in the helper methods below.
            val bundle = Bundle()
            //设置图片输出类型
            bundle.putString("outType", getOutputType())
            //动作序列
            bundle.putString("com.linkface.liveness.motionSequence", getActionSequence())
            //是否开启声音提示
            bundle.putBoolean("soundNotice", LFSpUtils.getMusicTipSwitch(requireContext()))
            //设置活体检测动作复杂度
            bundle.putString("complexity", getComplexity())
            //创建 Intent 对象
            val intent = Intent()
            // Sets LivenessActivity as the target explicitly, so it must be declared in the
            // manifest.
            intent.setClass(requireContext(), LivenessActivity::class.java)
            //传入 Bundle 对象
            intent.putExtras(bundle)
            //设置返回数据
            intent.putExtra("key_detect_image_result", true) //设置是否返回检测图片
            intent.putExtra("key_detect_proto_buf_result", true) //设置是否返回检测图片的protoBufResult
            intent.putExtra("key_detect_video_result", true) //设置是否返回视频
            //请求检测
            startActivityForResult(intent, KEY_TO_DETECT_REQUEST_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 返回的图片类型
     *
     * @return
     */
    private fun getOutputType(): String {
        // Uses "multiImg" when no output type has been saved.
        return LFSpUtils.getOutputType(requireContext(), "multiImg")
    }

    /**
     * 获取指令动作
     *
     * @return
     */
    private fun getActionSequence(): String {
        // Either builds a fresh random order on every call or uses the configured order. An empty
        // configured order falls back to the four default actions in fixed order.
        return if (LFSpUtils.getUseRandomSequence(requireContext())) {
            //如果配置页面使用随机动作顺序，则使用随机动作顺序
            randomSequence
        } else {
            //获取配置页面选择的指令动作
            var actionSequence = LFSpUtils.getActionSequence(requireContext())
            if (TextUtils.isEmpty(actionSequence)) {
                //如果没有选择的指令动作，则使用默认指令动作
                actionSequence = LFCommonUtils.getActionSequence(defaultSequenceList)
            }
            actionSequence
        }
    }

    /**
     * 获取检测配置的复杂度
     *
     * @return
     */
    private fun getComplexity(): String {
        // Uses "normal" when no complexity has been saved.
        return LFSpUtils.getComplexity(requireContext(), "normal")
    }

    /**
     * 获取随机动作序列
     *
     * @return
     */
    val randomSequence: String
        get() {
            // Draws positions 0 to 3 and keeps each action the first time it appears, until all
            // four are collected. For example, draws 2, 2, 0, 3, 0, 1 give NOD, BLINK, YAW, MOUTH.
            val random = Random()
            val randPositionList: MutableList<String> = ArrayList()
            while (true) {
                val randPosition = random.nextInt(4)
                val position = getActionByPosition(randPosition)
                if (!randPositionList.contains(position)) {
                    randPositionList.add(position)
                }
                // Checked after each draw. Every position from 0 to 3 maps to a different action,
                // so the list can always reach four and the loop ends.
                if (randPositionList.size >= 4) {
                    break
                }
            }
            return LFCommonUtils.getActionSequence(randPositionList)
        }

    /**
     * Positions outside 0 to 3 give an empty string. randomSequence never passes such a value.
     */
    fun getActionByPosition(position: Int): String {
        val action = when (position) {
            0 -> "BLINK"
            1 -> "MOUTH"
            2 -> "NOD"
            3 -> "YAW"
            else -> ""
        }
        return action
    }

    /**
     * Builds a new list on every access, always in the order BLINK, MOUTH, NOD, YAW.
     */
    val defaultSequenceList: List<String>
        get() {
            val sequenceArray: MutableList<String> = ArrayList()
            sequenceArray.add("BLINK")
            sequenceArray.add("MOUTH")
            sequenceArray.add("NOD")
            sequenceArray.add("YAW")
            return sequenceArray
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are dropped entirely, so even a cancel that returns null data shows
        // no toast.
        if (data != null && requestCode == KEY_TO_DETECT_REQUEST_CODE) {
            dealDetectResult(data, resultCode)
        }
    }

    /**
     * 处理活体检测code
     *
     * @param data
     * @param resultCode
     */
    private fun dealDetectResult(data: Intent, resultCode: Int) {
        // The values -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. The other codes are ones
        // LivenessActivity returns, and any code not listed is ignored silently.
        when (resultCode) {
            -1 -> {
                // 检测成功
                detectSuccess(data)
            }
            0 -> {
                // 取消检测
                showToast("检测取消")
            }
            2 -> {
                // 相机权限被拒绝
                showToast("相机权限获取失败或权限被拒绝")
            }
            6 -> {
                // 授权文件过期
                showToast("授权文件过期")
            }
            // Both codes show the same initialisation-failure message.
            5, 1001 -> {
                // 算法SDK初始化失败
                showToast(
                    "算法SDK初始化失败：可能是授权文件或模型路径错误，" +
                            "SDK权限过期，包名绑定错误"
                )
            }
            4 -> {
                // 包名错误
                showToast("未替换包名或包名错误")
            }
        }
    }

    /**
     * Starts from an empty LFReturnResult and replaces it with the "key_detect_result" extra when
     * data exists. dealDetectResult always passes non-null data.
     */
    private fun detectSuccess(data: Intent?) {
        var result: LFReturnResult = LFReturnResult()
        if (data != null) {
            result = data.getSerializableExtra("key_detect_result") as LFReturnResult
        }
        toDetectResult(result)
    }

    /**
     * Passes the result under the same key as a Serializable extra. UserAuthenticationActivity
     * handles the next step, and this fragment does not wait for its result.
     */
    private fun toDetectResult(image_result: LFReturnResult) {
        val intent = Intent(requireContext(), UserAuthenticationActivity::class.java)
        intent.putExtra("key_detect_result", image_result as Serializable)
        startActivity(intent)
    }
}
