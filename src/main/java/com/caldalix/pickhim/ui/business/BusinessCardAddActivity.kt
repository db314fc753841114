/*
 * Shows a bundled HTML coupon form in a WebView, in edit mode when the launching intent carries a
 * positive "id" extra and in add mode otherwise. init builds the query string from that id, the
 * stored "sid" and userToken, configures the WebView, attaches the clients and the JS bridge, and
 * then loads the page. Navigation away from android_asset pages, and any download, is handed to
 * other apps through ACTION_VIEW. When the page calls jsGoBackVC, the activity finishes and posts
 * MSG_ADD_BUS_CARD through EventBusUtil.
 */
package com.caldalix.pickhim.ui.business

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.JSTool
import com.caldalix.xianmiji.http.userToken
import kotlinx.android.synthetic.main.activity_detail_webview.*

// Simple webview
class BusinessCardAddActivity : BaseActivity() {


    /**
     * 礼卡id
     */
    var id: Int = 0

    /**
     * 商家id
     */
    var sid: Int = 0

    // The base URL already holds a query parameter, so init appends the rest starting with "&".
    var loadUri: String = "file:///android_asset/couponAdd.html?sys=android"

    private var settings: WebSettings? = null
    private var bridge: JSBridgeInterface? = null

    override fun init() {
        ivBack.setOnClickListener { finish() }

        // A missing extra gives 0, which picks add mode, and so does any value that is not
        // positive.
        id = intent.getIntExtra("id", 0)
        sid = ConfigKeep.getInt("sid", 0)
        if(id >0){
            tvCenterTitle.text = "编辑优惠券"
            // For example, id 5 adds "&id=5" ahead of the uid and sid parameters, while add mode
            // sends only uid and sid.
            loadUri += "&id=$id&uid=$userToken&sid=$sid"
        }else{
            tvCenterTitle.text = "添加优惠券"
            loadUri += "&uid=$userToken&sid=$sid"
        }

        // The clients are attached before loadUrl, so the first navigation already passes through
        // MyWebViewClient.
        webview.webViewClient = MyWebViewClient()
        webview.setDownloadListener(WebViewDownloadListener())

        // The !! uses below depend on this assignment happening before them.
        settings = webview.settings

        settings!!.cacheMode = WebSettings.LOAD_DEFAULT
        //设置支持JavaScript
        settings!!.javaScriptEnabled = true
        // Together with loadWithOverviewMode, this lets the page use its own viewport width and
        // start zoomed out to fit the screen.
        settings!!.useWideViewPort = true
        settings!!.loadWithOverviewMode = true

        settings!!.setSupportZoom(true)
        settings!!.builtInZoomControls = true
        // Pinch zoom stays on, but the on-screen zoom buttons are hidden.
        settings!!.displayZoomControls = false
        settings!!.domStorageEnabled = true
        settings!!.setGeolocationEnabled(true)

        // mixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // setMediaPlaybackRequiresUserGesture exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings!!.setMediaPlaybackRequiresUserGesture(false)
        }
        webview.webChromeClient = MyWebChromeClient()

        bridge = JSBridgeInterface(this@BusinessCardAddActivity, webview)
        // The page sees the bridge as window.JSInteraction and can call only its
        // @JavascriptInterface methods. It is registered before loadUrl so that the first page
        // already has it.
        webview.addJavascriptInterface(bridge!!, "JSInteraction")

        webview.loadUrl(loadUri)
    }

    private fun isAssetPage(url: String): Boolean {
        val uri = Uri.parse(url)
        val segments = uri.pathSegments
        return "file".equals(uri.scheme, ignoreCase = true)
                && uri.authority.isNullOrEmpty()
                && segments.isNotEmpty()
                && segments[0] == "android_asset"
                && segments.none { it == ".." || it == "." }
    }

    // Back closes the activity; it does not step back through the WebView history.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        webview.destroy()
        super.onDestroy()
    }

    // 自定义 WebViewClient
    inner class MyWebViewClient : WebViewClient() {
        /**
         * A non-asset URL goes to an outside app. A launch failure is only printed, and true is
         * still returned, so the WebView never loads that URL. Below API O, an asset URL is loaded
         * by hand and true is returned; from O on, false lets the WebView load it itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (!isAssetPage(url)) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url)
                return true
            }

            return false
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The loading overlay is hidden after every finished page, not just the first.
            loading_layout.visibility = View.GONE
        }

    }

    inner class WebViewDownloadListener : DownloadListener {

        /**
         * Only the URL is used; it goes to ACTION_VIEW, and the other download details are
         * ignored.
         */
        override fun onDownloadStart(url: String, userAgent: String,
                                     contentDisposition: String, mimetype: String,
                                     contentLength: Long) {

            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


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

        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            // Grants whatever origin asks; the false third argument means the grant is not
            // retained after this request.
            callback.invoke(origin, true, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    inner class JSBridgeInterface(activity: Activity, web: WebView) : JSTool(activity, web)  {
        @JavascriptInterface
        fun runOnAndroidJavaScript(str: String) {
            println("runOnAndroidJavaScript==$str")
        }

        @JavascriptInterface
        fun jsGoBackVC() {
            // finish only schedules the close, so the event below is still posted.
            finish()

            EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ADD_BUS_CARD))

        }

        fun ceshi(pic: String) {

            invokeJs("ceshi", pic)
        }
    }

    // This layout supplies ivBack, tvCenterTitle, webview and loading_layout through the synthetic
    // import.
    override fun getViewLayoutId(): Int {
        return R.layout.activity_detail_webview
    }
}
