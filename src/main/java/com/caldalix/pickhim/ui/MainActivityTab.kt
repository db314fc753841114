/*
 * Hosts the app's five-page bottom-tab screen and handles the jobs that run at startup. init
 * requests any missing permissions and registers for EventBus events. It then links the ViewPager
 * to the TabLayout and styles the tabs, and fires two background calls: a version check and a
 * crash-file upload. Tab clicks go through one shared listener, which requires a login for the
 * last two tabs. SelectListener then swaps icons and switches pages, and lasttabPosition records
 * the last tab chosen. EventBus messages either return the user to the center tab or open a QR
 * scanner, whose JSON result leads to a store page or a scan request.
 */
package com.caldalix.pickhim.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.VersionResponse
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.ui.center.CenterFragment
import com.caldalix.pickhim.ui.find.FindFragment
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.msg.MessageFragment
import com.caldalix.pickhim.ui.near.NearFragment
import com.caldalix.pickhim.ui.user.UserFragment
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.JSONObject
import com.caldalix.pickhim.utils.Utils
import com.caldalix.pickhim.utils.ViewPagerSlide
import com.yzq.zxinglibrary.android.CaptureActivity

import java.io.File

import kotlinx.android.synthetic.main.activity_main_tab.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import util.UpdateAppUtils

/**
 * BaseActivity supplies the layout through getViewLayoutId and calls init.
 */
class MainActivityTab : BaseActivity() {

    companion object {
        var instance: Context? = null
    }

    private var adapter: MainTabPagerAdapter? = null
    private var one: TabLayout.Tab? = null
    private var two: TabLayout.Tab? = null
    private var three: TabLayout.Tab? = null
    private var four: TabLayout.Tab? = null
    private var five: TabLayout.Tab? = null
    /**
     * The adapter's getCount returns titles.size, so this array also fixes the number of pages and
     * tabs; the center entry is blank, and that tab is shown through ivCenter instead.
     */
    private var titles = arrayOf("附近", "发现", "", "消息", "我的")
    /**
     * Starts at 2 to match the page initTab opens on; it changes only on a permitted tab click or
     * on MSG_EXIT.
     */
    var lasttabPosition = 2
    /**
     * Request codes are kept distinct so onRequestPermissionsResult and onActivityResult can tell
     * their own results apart.
     */
    val PERMISSION_REQUEST = 2
    val REQUEST_CODE_SCAN = 1

    override fun getViewLayoutId(): Int {
        return R.layout.activity_main_tab
    }

    override fun init() {
        checkPermission()
        // When the activity is relaunched with FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance
        // closes at once and leaves the existing one in place; checkPermission has already run by
        // then.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setSwipeBackEnable(false)
        // Registered here and unregistered in onDestroy, so onMessageEvent only receives events
        // while the activity is alive.
        EventBusUtil.register(this)
        adapter = MainTabPagerAdapter(supportFragmentManager)
        main_viewpager.adapter = adapter
        main_viewpager.setIsScroll(false)
        // setupWithViewPager creates one tab per adapter page, and initTab depends on that when it
        // calls getTabAt(i), so it has to run after this line.
        main_tab.setupWithViewPager(main_viewpager)
        main_tab.addOnTabSelectedListener(SelectListener())
        initTab()
        getNewestApp()
        upLoadCrashFile()
    }

    /**
     * Looks for a PickHimcrash folder at the root of external storage and uploads only the first
     * file listFiles returns; each launch sends at most one file.
     */
    fun upLoadCrashFile() {
        val filPath =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "PickHimcrash"
        val file = File(filPath)
        if (!file.exists()) {
            return
        }

        val files = file.listFiles()
        // listFiles returns null when the path is not a readable directory, so both null and an
        // empty folder skip the upload.
        if (files != null && files.size > 0) {
            // The whole file is sent as raw bytes in a multipart field named "file" under its own
            // file name.
            val body = RequestBody.create(MediaType.parse("application/octet-stream"), files[0])
            val part = MultipartBody.Part.createFormData("file", files[0].name, body)
            RetrofitService.instance.systemexceptionSave(part).enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                    // On failure the file is left in place, so the same file is tried again on the
                    // next launch.
                    showToast(t.toString())

                }

                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                    // Retrofit gives a body only for a successful response, and any such body
                    // leads to deletion. Only the uploaded file is deleted, so the others are sent
                    // on later launches.
                    response?.body()?.let {
                        files[0].delete()
                    }
                }
            })
        }
    }

    /**
     * Asks the server for the newest release and shows an upgrade dialog only when it is newer;
     * network failures are ignored and nothing is shown.
     */
    fun getNewestApp() {
        RetrofitService.instance.getNewestApp().enqueue(object : Callback<VersionResponse> {
            override fun onFailure(call: Call<VersionResponse>?, t: Throwable?) {

            }

            override fun onResponse(call: Call<VersionResponse>?, response: Response<VersionResponse>?) {
                val body = response?.body()
                body?.data?.let {
                    val newVersionCode = it.versioncode
                    val localVersionCode = getVersionCode()
                    val url = it.packageurl
                    // The check is strictly greater-than: server 12 against local 11 shows the
                    // dialog, while 11 against 11 does not. A missing body or data skips the check
                    // entirely.
                    if (newVersionCode > localVersionCode) {
                        AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("发现新版本" + it.version + "，请升级")
                            .setPositiveButton("去升级") { _, _ ->
                                update(url)
                            }
                            .setNegativeButton("以后再说") { _, _ ->
                            }
                            .show()
                    }

                }
            }

        })
    }

    /**
     * A null or blank package URL only shows a toast; any other value is passed to ACTION_VIEW, so
     * whichever app handles that URI does the download.
     */
    fun update(url: String?) {
        if (url == null || url.isBlank()) {
            showToast("获取安装包失败")
            return
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Reports the server version as the installed version plus one, so the library always sees a
     * newer version and moves on to the given APK path.
     */
    private fun realUpdate(url: String?, isForce: Boolean) {
        UpdateAppUtils.from(this)
                .checkBy(1002)//更新检测方式
                .serverVersionCode(getVersionCode() + 1)
                .apkPath(url)
                .isForce(isForce)
                .update()
    }

    /**
     * Falls back to 1 if the package lookup throws, which makes any server version code of 2 or
     * more count as newer.
     */
    fun getVersionCode(): Int {
        var versionCode = 1
        try {
            // ---get the package info---
            val pi = packageManager.getPackageInfo(packageName, 0)
            versionCode = pi.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionCode
    }

    /**
     * Runs on the main thread because both branches touch views or start activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            // Returns to the home page: it selects tab 2, which goes through SelectListener, and
            // also resets lasttabPosition and the center image directly.
            MessageEvent.MSG_EXIT -> {
                val tab = main_tab.getTabAt(2)
                tab!!.select()
                lasttabPosition = 2
                ivCenter.setImageResource(R.drawable.iv_main_center_him)
            }

            // The scan result comes back to onActivityResult under REQUEST_CODE_SCAN.
            MessageEvent.MSG_SAO -> {
                val intent = Intent(this, CaptureActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_SCAN)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed scan, or a null data Intent, is ignored without any message.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                // The scanner returns the decoded text under "codedContent"; null or empty text
                // gets a toast and stops here.
                val content = data.getStringExtra("codedContent")
                println("content===" + content)
                if (TextUtils.isEmpty(content)) {
                    showToast("未扫描到有效结果")
                    return
                }
                // The text is parsed as JSON holding "key" and "id". "store" opens the store
                // detail page for that id, and "activity" also reads "userId" and calls scan. Any
                // other key does nothing.
                val json = JSONObject(content)
                val key = json.getString("key")
                val id = json.getInt("id")
                if (key != null) {
                    when (key) {
                        "store" -> {
                            OpenHandler.startStoreDetailActivity(getContext(), id)
                        }
                        "activity" -> {
                            val userId = json.getInt("userId")
                            scan(id, userId)
                        }

                    }
                }
            }
        }
    }

    /**
     * Sends the activity id and user id to the server and toasts the server's errorMsg whenever a
     * body comes back; network failures are ignored.
     */
    fun scan(activityId: Int, userId: Int) {
        RetrofitService.instance.scan(activityId, userId)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {

                    }

                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        response.body()?.let {
                            showToast(it.errorMsg)
                        }
                    }

                })
    }

    /**
     * Collects each of the five permissions that is not yet granted and asks for them in one
     * request. Only when none are missing does it start LocationService here; otherwise
     * onRequestPermissionsResult starts the service once every permission is granted.
     */
    fun checkPermission() {
        //判断是否有权限，没有权限需要申请权限
        var mPermissionList = ArrayList<String>()

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.CAMERA)
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.RECORD_AUDIO)
        }
        if (!mPermissionList.isEmpty()) {
            val permissionString = mPermissionList.toTypedArray()
            ActivityCompat.requestPermissions(this, permissionString, PERMISSION_REQUEST)
        } else {//未授予的权限为空，表示都授予了
            startService(Intent(getContext(), LocationService()::class.java))
        }
    }

    /**
     * Shared click handler for each tab's custom view; the view's tag holds its tab index, which
     * initTab sets.
     */
    private val mTabOnClickListener = object : View.OnClickListener {

        override fun onClick(v: View) {
            val index = v.tag as Int
            val tab = main_tab.getTabAt(index)
            // This reads lasttabPosition before it is updated, so the image reflects the previous
            // tab. For example, clicking tab 2 while on tab 0 first sets the inactive image, and
            // SelectListener then switches it to the active one.
            if (lasttabPosition == 2) {
                ivCenter.setImageResource(R.drawable.iv_main_center_him)
            } else {
                ivCenter.setImageResource(R.drawable.iv_main_center_him_nor)
            }
            // Tabs 3 and 4 are selected only if openUserLogined returns true; otherwise neither
            // the selection nor lasttabPosition changes.
            if (index != 3 && index != 4) {
                tab!!.select()
                lasttabPosition = index
            } else {
                if (OpenHandler.openUserLogined(getContext())) {
                    tab!!.select()
                    lasttabPosition = index
                }
            }
        }
    }

    /**
     * Gives every tab a custom view with its index as tag, the shared click listener, a title, its
     * inactive icon and the info text colour.
     */
    fun initTab() {
        for (i in 0..adapter!!.count - 1) {
            main_tab.getTabAt(i)!!.setCustomView(R.layout.main_bottom_tab_item)
            main_tab.getTabAt(i)!!.customView!!.tag = i
            // 设置点击监听
            main_tab.getTabAt(i)!!.customView!!.setOnClickListener(mTabOnClickListener)

            // 设置title
            val title = main_tab.getTabAt(
                    i)!!.customView!!.findViewById<TextView>(R.id.main_tab_title)
            title.text = titles[i]

            // 设置图片
            val tabIcon = main_tab.getTabAt(i)!!.customView!!.findViewById<ImageView>(R.id.iv_tab_icon)

            // 设置tab字体颜色
            val tabtitle = main_tab.getTabAt(i)!!.customView!!
                    .findViewById<TextView>(R.id.main_tab_title)
            // Clearing the clickable flag on the tab's own container leaves selection to the
            // custom view's click listener.
            val parent = main_tab.getTabAt(i)!!.customView!!.parent as View
            parent.isClickable = false

            if (i == 0) {
                tabIcon.setImageResource(R.drawable.iv_main_near_normal)
            } else if (i == 1) {
                tabIcon.setImageResource(R.drawable.iv_main_find_normal)
            } else if (i == 2) {
                // The center tab starts with its active image because the pager opens on page 2.
                tabIcon.setImageResource(R.drawable.iv_main_center_him)

            } else if (i == 3) {
                tabIcon.setImageResource(R.drawable.iv_main_msg_normal)
            } else if (i == 4) {
                tabIcon.setImageResource(R.drawable.iv_main_user_normal)
            }
            tabtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBaseInfo))
        }

        // Keeps references to the tabs so SelectListener can match the tab it is given against
        // them.
        one = main_tab.getTabAt(0)
        two = main_tab.getTabAt(1)
        three = main_tab.getTabAt(2)
        four = main_tab.getTabAt(3)
        five = main_tab.getTabAt(4)
        // Opens on the center page; the linked TabLayout follows the pager, and ivCenter is set to
        // match.
        main_viewpager.currentItem = 2
        ivCenter.setImageResource(R.drawable.iv_main_center_him)
    }

    /**
     * On selection it swaps the tab's icon to its "select" drawable, moves the pager to that page
     * and sets the title colour to colorBaseTitle; on unselection it restores the "normal" icon
     * and colorBaseInfo. The center tab changes ivCenter rather than its own icon.
     */
    inner class SelectListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (tab == one) {
                one!!.customView!!.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(
                        R.drawable.iv_main_near_select)
                main_viewpager.currentItem = 0
            } else if (tab == two) {

                two!!.customView!!.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(
                        R.drawable.iv_main_find_select)
                main_viewpager.currentItem = 1
            } else if (tab == three) {

                main_viewpager.currentItem = 2
                ivCenter.setImageResource(R.drawable.iv_main_center_him)
            } else if (tab == four) {

                four!!.customView!!.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(
                        R.drawable.iv_main_msg_select)
                main_viewpager.currentItem = 3
            } else if (tab == five) {

                five!!.customView!!.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(
                        R.drawable.iv_main_user_select)
                main_viewpager.currentItem = 4
            }
            tab.customView!!
                    .findViewById<TextView>(R.id.main_tab_title)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.colorBaseTitle))
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            if (tab == one) {
                one!!.customView!!.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(
                        R.drawable.iv_main_near_normal)
            } else if (tab == two) {

                two!!.customView!!.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(
                        R.drawable.iv_main_find_normal)
            } else if (tab == three) {

                ivCenter.setImageResource(R.drawable.iv_main_center_him_nor)
            } else if (tab == four) {

                four!!.customView!!.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(
                        R.drawable.iv_main_msg_normal)
            } else if (tab == five) {

                five!!.customView!!.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(
                        R.drawable.iv_main_user_normal)
            }
            tab.customView!!
                    .findViewById<TextView>(R.id.main_tab_title)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.colorBaseInfo))
        }

        override fun onTabReselected(tab: TabLayout.Tab) {

        }

    }

    /**
     * Creates a new fragment for each position; any position outside 0 to 4 falls back to
     * NearFragment.
     */
    inner class MainTabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment? {
            when (position) {
                0 -> return NearFragment()
                1 -> return FindFragment()
                2 -> return CenterFragment()
                3 -> return MessageFragment()
                4 -> return UserFragment()
            }
            return NearFragment()

        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }


        // 只有最后一页会被销毁，其余页面保留
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The base class detaches the position-4 fragment, so its view is rebuilt each time
            // that page comes back into range.
            if (position == 4) {
                super.destroyItem(container, position, `object`)
            }
        }
    }

    /**
     * Back closes the activity directly instead of passing the key to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * An empty result does nothing. If any permission in the result is denied, a toast is shown
     * and the activity closes; if all are granted, LocationService starts.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST && grantResults.isNotEmpty()) {
            for (i in grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {//如果有任何一个权限被拒绝，则关闭Activity
                    Toast.makeText(this, "拒绝权限将无法使用", Toast.LENGTH_SHORT).show()
                    finish()
                    return
                }
            }
            startService(Intent(getContext(), LocationService()::class.java))
        }
    }

}
