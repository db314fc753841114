/*
 * Shows a bundled HTML success page in a WebView, passing the order id, price, a stored isShop
 * flag, the user token and the platform as query parameters that init appends to the asset URL.
 * MyWebViewClient keeps asset pages inside the view and hands every other URL, like each download,
 * to an external app through ACTION_VIEW. A JavaScript bridge registered as "JSInteraction" lets
 * the page close the activity, and the back key first walks the WebView's history before leaving.
 */
package com.caldalix.pickhim.ui.activity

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
import com.caldalix.pickhim.utils.JSTool
import com.caldalix.xianmiji.http.getUserToken
import kotlinx.android.synthetic.main.activity_ac_web.*

/**
 * 活动成功
 */
class AcSucWebActivity : BaseActivity(), View.OnClickListener{

    var id:String=""
    var price:String=""
    // Ends with "?" so init can append the query string without a separator; init extends it with
    // +=, so each call to init adds another set of parameters.
    var loadUri: String = "file:///android_asset/xuanta_h5/success.html?"
    private var bridge: JSBridgeInterface? = null
    private var settings: WebSettings? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun init() {
        id=intent.getStringExtra("id")
        price=intent.getStringExtra("price")
        // Example: id "7", price "9.9" and a stored isShop of 1 give
        // success.html?id=7&isShop=1&price=9.9&uid=<token>&sys=android; isShop falls back to 0
        // when nothing is stored.
        loadUri+="id=$id&isShop=${ConfigKeep.getInt("isShop",0)}&price=$price&uid=${getUserToken()}&sys=android"
        println("loadUri==$loadUri")
        webview.webViewClient = MyWebViewClient()
        webview.setDownloadListener(WebViewDownloadListener())
        settings = webview.settings
        settings!!.cacheMode = WebSettings.LOAD_DEFAULT
        settings!!.javaScriptEnabled = true//支持js，这句必须写，否则白屏（启用android js接口）
        // Together with loadWithOverviewMode, the page is laid out at its own viewport width and
        // then zoomed out to fit the screen.
        settings!!.useWideViewPort = true//将图片调整到适合webview的大小
        settings!!.loadWithOverviewMode = true
        /**
         * 缩放操作
         */
        //支持缩放，为true时下面两个属性才有用
        settings!!.setSupportZoom(true)
        settings!!.builtInZoomControls = true//使用内置的缩放机制，默认false
        settings!!.displayZoomControls = false//不显示缩放按钮，默认true
        settings!!.domStorageEnabled = true //开启 DOM storage API 功能

        settings!!.setGeolocationEnabled(true)

        // mixedContentMode exists only from API 21, hence the guard; the local val shadows the
        // field and reads the settings from the WebView again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val settings = webview.settings
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // The property exists from API 17; false lets the page start media playback without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            settings!!.mediaPlaybackRequiresUserGesture = false
        }

        webview.webChromeClient = MyWebChromeClient()
        // The interface is added before loadUrl so the first page load already sees the
        // JSInteraction object.
        bridge = JSBridgeInterface(this, webview)
        webview.addJavascriptInterface(bridge!!, "JSInteraction")
        webview.loadUrl(loadUri)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_ac_web
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returns true when the WebView handled the key by going back; the default back handling
        // runs only when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            //点击返回按钮的时候判断有没有上一页
            webview.goBack()// goBack()表示返回webView的上一页面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View) {
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        webview.destroy()
        super.onDestroy()
    }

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
            // Only the bundled asset pages stay inside this WebView; any other URL is handed to
            // whatever app handles ACTION_VIEW for it.
            if (!url.startsWith("file:///android_asset/")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returning true stops the WebView from loading the URL, even when no app could
                // handle it and the exception was only printed.
                return true
            }
            // From O on, returning false lets the WebView load the URL itself. Below O, it is
            // loaded into this view by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return false
            }
            view.loadUrl(url)
            return true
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
//允许使用地图定位
            callback.invoke(origin, true, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    inner class WebViewDownloadListener : DownloadListener {

        /**
         * 监听下载
         */
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            // No download happens inside the app: the URL goes to an external viewer, and if none
            // exists the exception is printed and nothing else happens.
            try {
                val downloadUrl = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, downloadUrl)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    inner class JSBridgeInterface(activity: Activity, web: WebView) : JSTool(activity, web){

        /**
         * Page scripts call this as JSInteraction.jsGoBackVC(); it finishes the activity rather
         * than going back in the WebView history.
         */
        @JavascriptInterface
        fun jsGoBackVC(){
            finish()
        }

        fun ceshi(pic:String){
            invokeJs("ceshi",pic)
        }

    }
}
