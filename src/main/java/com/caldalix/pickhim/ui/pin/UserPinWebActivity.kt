/*
 * Hosts a group-buy page bundled in the app's assets inside a WebView, passing the launch tab and
 * the user token to it as query parameters. init sets up the WebView, its clients and a JavaScript
 * bridge, then loads the page. Links outside the assets and downloads are handed to other apps
 * through ACTION_VIEW intents. The page calls back through the bridge to close the screen, share
 * an order link to WeChat or open the payment screen with the chosen item. The back key steps back
 * through WebView history before it closes the activity.
 */
package com.caldalix.pickhim.ui.pin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.utils.JSONObject
import com.caldalix.pickhim.utils.JSTool
import com.caldalix.pickhim.utils.WeChatUtil
import com.caldalix.xianmiji.http.getUserToken

class UserPinWebActivity : BaseActivity() {
    /**
     * Filled from the launching intent's "tab" extra in init and then written into the page query.
     */
    var tab= ""
    //分享地址=前地址+流水号
    var shareUrl = "https://share.example/#/pages/mine_assemble_success/mine_assemble_success?type=1&oid="
    //拼团地址
    var loadUri = "file:///android_asset/xuanta_h5/assemble.html?"
    /**
     * Appends to loadUri, so with tab "2" the loaded address becomes the asset page followed by
     * "tab=2&uid=<token>&sys=android".
     */
    override fun init() {
        tab = intent.getStringExtra("tab")
        loadUri += "tab=$tab&uid=${getUserToken()}&sys=android"
        // The client and the download listener are attached before loadUrl, so the first load is
        // already routed through them.
        webview!!.setWebViewClient(MyWebViewClient())
        webview!!.setDownloadListener(WebViewDownloadListener())
        // Kept in a field so that the following setting calls share one WebSettings object.
        settings = webview!!.getSettings()
        settings!!.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings!!.javaScriptEnabled = true
        settings!!.useWideViewPort = true
        settings!!.loadWithOverviewMode = true
        settings!!.setSupportZoom(true) //设置是否支持缩放
        settings!!.builtInZoomControls = true //设置是否显示缩放控制器
        settings!!.displayZoomControls = false // 设置缩放控制器是否消失
        settings!!.domStorageEnabled = true
        settings!!.setGeolocationEnabled(true)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { // 适配5.0不允许http和https混合使用情况
            webview!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings!!.mediaPlaybackRequiresUserGesture = false
        }
        webview!!.setWebChromeClient(MyWebChromeClient())
        //创建js调用Android接口的桥梁
        bridge = JSBridgeInterface(this, webview!!)

        //网页中通过 window.JSInteraction 调用
        webview!!.addJavascriptInterface(bridge!!, "JSInteraction")
        //这个网页的路径地址，一般是放在assets文件夹下
        webview!!.loadUrl(loadUri)
    }

    //自定义WebViewClient
    inner class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            //assets以外的链接交给系统浏览器打开
            if (!url.startsWith("file:///android_asset/")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            //8.0以下由WebView自行加载链接，否则交给系统处理
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                view.loadUrl(url)
                return true
            }
            return false
        }
    }

    //自定义WebChromeClient
    inner class MyWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap) {
            super.onReceivedIcon(view, icon)
        }

        //定位权限请求，直接允许该域名定位
        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            // The origin is granted with retain set to false, so the grant is not remembered for
            // later sessions.
            callback.invoke(origin, true, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    //下载监听,当网页中有下载链接的时候，交给浏览器下载
    inner class WebViewDownloadListener : DownloadListener {
        /**
         * Only the url is used; the user agent, disposition, MIME type and length are ignored.
         */
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            try {
//解析链接，跳系统浏览器下载
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //供网页调用的JS桥
    inner class JSBridgeInterface(activity: Activity, web: WebView) : JSTool(activity, web) {
        fun ceshi(pic: String) {
            invokeJs("ceshi", pic)
        }

        @JavascriptInterface
        fun jsGoBackVC() {
            // Closes this activity, which returns the user to the previous screen.
            finish()
        }

        @JavascriptInterface
        fun spellLessonShareWXPYQ(orderno:String) {
            // An empty order number returns with no share. Otherwise "123" yields shareUrl
            // followed by "123".
            if (TextUtils.isEmpty(orderno)) {
                return
            }
            val url= "$shareUrl$orderno"
            println("spellLessonShareWXPYQ===$url")
            WeChatUtil(context)
                .shareToWXSceneTimeline("拼团", "拼团", url, null)
        }

        @JavascriptInterface
        fun spellLessonShareWXHY(orderno:String) {
            // Builds the same link as the timeline share but sends it to a chat session.
            val url= "$shareUrl$orderno"
            println("spellLessonShareWXHY===$url")
            WeChatUtil(context)
                .shareToWXSceneSession("拼团", "拼团", url, null)
        }

        @JavascriptInterface
        fun spellLessonSelect(jsonText: String) {
            println("spellLessonSelect==$jsonText")
            if (TextUtils.isEmpty(jsonText)) {
                return
            }
            val json= JSONObject(jsonText)
            val price= json.getString("price")
            val orderNo= json.getString("orderNo")
            val pictures= json.getString("pictures")
            val name= json.getString("name")
            val intent = Intent(context, PinSelectPayActivity().javaClass)
            intent.putExtra("price", price)
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("pic", pictures)
            intent.putExtra("title", name)
            startActivity(intent)
            finish()
        }
    }

    //重写返回事件，返回按钮按下的时候判断WebView里面能否后退，如果可以，让其后退，否则交给默认处理。
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key pops WebView history first and closes the activity only once the history is
        // empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview!!.canGoBack()) {
            webview!!.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //退出时释放WebView
    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        webview!!.destroy()
        super.onDestroy()
    }

    /**
     * No field holds the view; every access calls findViewById on the current layout.
     */
    private val webview: WebView?
        get() = findViewById(R.id.webview)
    private var settings: WebSettings? = null
    private var bridge: JSBridgeInterface? = null

    /**
     * This layout must contain a WebView with id webview, because the webview getter looks it up
     * there.
     */
    override fun getViewLayoutId(): Int {
        return R.layout.activity_ac_web
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
