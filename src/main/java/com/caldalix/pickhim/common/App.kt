/*
 * Application entry point that sets up shared services each time a process starts. It stores the
 * application context in the companion, opens the config preferences and LitePal, and creates two
 * handlers. It registers Xiaomi push only in the main process, then starts sensitive-word
 * filtering, the crash handler and the Weibo SDK. The companion handlers receive messages posted
 * from elsewhere: DemoHandler turns a JSON payload into a store or news detail screen, and
 * LoginHandler shows a toast. Both handlers check the companion instance, so they act only after
 * onCreate has set it.
 */
package com.caldalix.pickhim.common

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.Process
import android.os.StrictMode
import android.support.multidex.MultiDexApplication
import android.text.TextUtils
import android.widget.Toast

import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.CrashHandler
import com.caldalix.pickhim.utils.JSONObject
import com.caldalix.pickhim.utils.SensitiveWordsUtils
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.xiaomi.mipush.sdk.MiPushClient

import org.litepal.LitePal

class App : MultiDexApplication() {
    companion object {
        /**
         * Set to the Application itself in onCreate and null before that; both handlers test it
         * before acting.
         */
        var instance: Context? = null
        @JvmName("context") fun getInstance(): Context? = instance
        /**
         * 小米推送相关
         */
        var sHandler: DemoHandler? = null
        /**
         * Both handlers are created once in onCreate and kept for the life of the process; the
         * null checks there stop a later call from replacing an existing one.
         */
        var loginHandler: LoginHandler? = null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Must run before anything reads or writes ConfigKeep, because its preferences and editor
        // are lateinit and would throw if used first.
        ConfigKeep.init(instance!!)
        LitePal.initialize(this)
        //小米推送
        if (sHandler == null) {
            // The no-argument Handler binds to the looper of the thread running onCreate, which is
            // the main thread, so messages are handled there.
            sHandler = DemoHandler(applicationContext)
        }
        if (loginHandler == null) {
            loginHandler = LoginHandler(applicationContext)
        }
        // Registering only from the main process stops any other process of the app, which also
        // runs onCreate, from registering push a second time.
        if (shouldInit()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY")
        }
        // 屏蔽关键字初始化
        SensitiveWordsUtils.init()
        // 崩溃日志
        CrashHandler.getInstance().init(this)

        val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        val REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"
        val SCOPE: String = "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog" + "," + "invitation_write"
        val mAuthInfo = AuthInfo(this, "YOUR_WEIBO_APP_KEY", REDIRECT_URL, SCOPE)
        WbSdk.install(
            this,
            mAuthInfo
        )

    }

    //小米推送相关
    private fun shouldInit(): Boolean {
        val am: ActivityManager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val processes = am.runningAppProcesses
        val mainProcessName: String = applicationInfo.processName
        val myPid: Int = Process.myPid()
        for (info in processes) {
            // Finds this process's own entry and accepts it only when its name equals the
            // application's main process name; a process with any other name returns false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true
            }
        }
        return false
    }

    class DemoHandler internal constructor(private val context: Context) : Handler() {

        override fun handleMessage(msg: Message) {
            // The message object must be a String holding JSON whose data field is itself a JSON
            // string; type picks the screen, and id and categoryId are read with 0 as the
            // fallback.
            val logText = msg.obj as String
            if (instance != null && !TextUtils.isEmpty(logText)) {
                val json = JSONObject(logText)
                val data =
                    JSONObject(json.getString("data"))
                val type: String? = data.getString("type")
                val id: Int = data.getInt("id", 0)
                val categoryId: Int = data.getInt("categoryId", 0)
                // Any type other than store or cms is ignored.
                when (type) {
                    "store" -> {
                        OpenHandler.startStoreDetailActivity(context, id)
                    }
                    "cms" -> {
                        OpenHandler.startNewsDetailActivity(context, id, categoryId)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    class LoginHandler internal constructor(private val context: Context) : Handler() {

        override fun handleMessage(msg: Message) {
            val logText = msg.obj as String
            // The toast is shown only while a non-empty value is stored under KEY_USERTOKEN.
            if (instance != null && !TextUtils.isEmpty(ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN, ""))) {
                Toast.makeText(context, logText, Toast.LENGTH_SHORT).show()
            }

        }
    }
}
