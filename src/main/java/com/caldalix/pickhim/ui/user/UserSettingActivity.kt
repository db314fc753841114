/*
 * Runs the user settings screen: init wires every row to one click listener and shows the current
 * cache size, and onClick picks an action by which view was tapped. Most rows start another user
 * screen, and the notice row opens the system app-details page. Logout clears the stored session
 * values once the dialog is confirmed. Cache clearing runs on a worker thread, then sends an empty
 * message to handler on the main thread, which closes the progress dialog and reads the cache size
 * again; mDialog is the state shared across that round trip.
 */
package com.caldalix.pickhim.ui.user

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.View
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.DataCleanManager
import com.caldalix.pickhim.utils.EventBusUtil
import kotlinx.android.synthetic.main.activity_user_setting1.*
import java.io.File

class UserSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only when the clear row is tapped, before the worker thread starts, so it is
     * already set when that thread's message reaches handler.
     */
    lateinit var mDialog: ProgressDialog
    override fun init() {
        tvCenterTitle.text = "设置"
        ivBack!!.setOnClickListener(this)
        tvuserInfo!!.setOnClickListener(this)
        tvAccount!!.setOnClickListener(this)
        tvHelp!!.setOnClickListener(this)
        tvExit!!.setOnClickListener(this)

        tvAbout!!.setOnClickListener(this)
        tvClear!!.setOnClickListener(this)
        tvNotice!!.setOnClickListener(this)
        // The size is read here once and read again only after a clear completes.
        getCacheSize()
    }

    /**
     * Puts the size text that DataCleanManager reports for the app cache directory into
     * tvClearData; if that call throws, the error is logged and the label keeps its old text.
     */
    fun getCacheSize() {
        var cacheDir: File = cacheDir
        var path: String = cacheDir.path
        var file: File = File(path)
        try {
            tvClearData!!.text = DataCleanManager.getCacheSize(file)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds an intent for this app's system settings page and adds NEW_TASK. SDK 9 and above use
     * the details action with a package URI; 8 and below target the settings component by class
     * name with the package as an extra.
     */
    fun gotoSetting() {
        var localIntent: Intent = Intent()
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", this.context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", this.context.getPackageName());
        }
        this.context.startActivity(localIntent);
    }
    /**
     * Opens the notification settings page; the package and uid keys depend on the API level (26
     * and up, or 21 to 25), and below 21 no extras are added. If starting it throws, the same
     * intent is switched to the app-details action and started again.
     */
    fun openPermissionSetting() {
        var localIntent: Intent = Intent()
        try {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            if (Build.VERSION.SDK_INT >= 26) {
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
                localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid)
            } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 25) {
                localIntent.putExtra("app_package", getPackageName())
                localIntent.putExtra("app_uid", getApplicationInfo().uid)
            }
            startActivity(localIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.putExtra("package", getPackageName())
            startActivity(localIntent)
        }

    }
    /**
     * Views are matched by comparing each known view with the tapped one in turn; the notice row
     * goes to gotoSetting.
     */
    override fun onClick(v: View) {
        if (v == ivBack) {
            finish()
        } else if (v == tvNotice) {
            gotoSetting()
        } else if (v == tvuserInfo) {
            var it = Intent(context, UserInfoActivity().javaClass)
            startActivity(it)
        } else if (v == tvAccount) {
            var it = Intent(context, UserAccountActivity().javaClass)
            startActivity(it)
        } else if (v == tvHelp) {
            var it = Intent(context, UserFeedbackActivity().javaClass)
            startActivity(it)
        } else if (v == tvAbout) {
            var it = Intent(context, UserAboutActivity().javaClass)
            startActivity(it)
        } else if (v == tvExit) {
            OpenHandler.showExitDiolog("您确定要退出吗？",context,object : BaseCallback{
                override fun onSuccess(success: Boolean) {
                    // Runs only when the dialog reports a confirm; the token becomes empty and the
                    // user id, sid and isShop become 0.
                    if (success){
                        ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, "")
                        ConfigKeep.putInt(ConfigKeep.KEY_USERID, 0)
                        ConfigKeep.putInt("sid", 0)
                        ConfigKeep.putInt("isShop", 0)
                        finish()
                        // The exit event goes to EventBusUtil subscribers after finish() is called
                        // and before the login screen starts.
                        EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_EXIT));
                        startActivity(Intent(context,UserLoginActivity().javaClass))
                    }
                }
            })
        } else if (v == tvClear) {
            mDialog = ProgressDialog.show(getContext(), "", "正在清除缓存...")
            // Not cancelable, so only handler's dismiss closes the dialog.
            mDialog.setCancelable(false)
            var thread: Thread = object : Thread() {
                override fun run() {
                    try {
                        DataCleanManager.clearAllCache(getContext()!!)
                        // The one second pause keeps the dialog up for at least that long after
                        // clearing.
                        Thread.sleep(1000)
                        handler.sendEmptyMessage(0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A message is sent on failure too, so the dialog is closed in both cases.
                        handler.sendEmptyMessage(0)
                    }

                }
            }
            thread.start()
        }
    }

    /**
     * Built on the main thread as an activity field, so handleMessage runs there and may touch
     * views; the message content is ignored.
     */
    internal var handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            if (mDialog != null) {
                // 圈圈取消
                mDialog.dismiss()
                getCacheSize()
            }
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_setting1;
    }


}
