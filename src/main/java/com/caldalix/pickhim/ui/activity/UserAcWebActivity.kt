/*
 * Hosts a WebView that loads a bundled HTML page with the tab from the intent and userToken added
 * as query parameters. init sets up the WebView settings, the page and chrome clients and a JS
 * bridge named JSInteraction, and then loads the page. Through the bridge the page can close this
 * screen or open AcSelectPayActivity with order fields. Links outside the asset folder are sent to
 * other apps, the back key walks the web history first, and the WebView is destroyed in onDestroy.
 */
package com.caldalix.pickhim.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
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
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.utils.JSONObject
import com.caldalix.pickhim.utils.JSTool
import com.caldalix.xianmiji.http.userToken

import kotlinx.android.synthetic.main.activity_ac_web.*

import org.json.JSONException

class UserAcWebActivity : BaseActivity(), View.OnClickListener {
    override fun getViewLayoutId(): Int {
        return R.layout.activity_ac_web
    }

    private var settings: WebSettings? = null
    private var bridge: JSBridgeInterface? = null
    private val assetBase = "file:///android_asset/"
    var tab = 0
    /**
     * Ends with "?" so init can append the parameters directly.
     */
    var loadUri = "file:///android_asset/xuanta_h5/myactivity.html?"
    override fun init() {
        // Defaults to 0 when the intent has no tab extra.
        tab = intent.getIntExtra("tab", 0)
        // Example: tab 2 gives "…myactivity.html?tab=2&uid=<token>&sys=android".
        loadUri = loadUri + "tab=" + tab + "&uid=" + userToken+"&sys=android"

        webview.webViewClient = MyWebViewClient()
        webview.setDownloadListener(WebViewDownloadListener())
        settings = webview.settings
        // settings was assigned on the line above, so the !! calls here do not meet null.
        settings!!.cacheMode = WebSettings.LOAD_DEFAULT
        settings!!.javaScriptEnabled = true
        settings!!.useWideViewPort = true
        settings!!.loadWithOverviewMode = true
        settings!!.setSupportZoom(true)
        settings!!.builtInZoomControls = true
        settings!!.displayZoomControls = false
        settings!!.domStorageEnabled = true
        settings!!.setGeolocationEnabled(true)
        // mixedContentMode exists only from API 21, and mediaPlaybackRequiresUserGesture only from
        // API 17, hence these checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings!!.mediaPlaybackRequiresUserGesture = false
        }
        webview.webChromeClient = MyWebChromeClient()
        // The bridge is added before loadUrl, so the first page load can already see
        // JSInteraction.
        bridge = JSBridgeInterface(this@UserAcWebActivity as Activity, webview)
        webview.addJavascriptInterface(bridge!!, "JSInteraction")
        webview.loadUrl(loadUri)
    }


    override fun onClick(view: View) {

    }

    //跳转页面H5
    inner class JSBridgeInterface(activity: Activity, webView: WebView) :
        JSTool(activity, webView) {

        fun ceshi(pic: String) {
            invokeJs("ceshi", pic)
        }

        @JavascriptInterface
        fun jsGoBackVC() {
            finish()
        }

        /**
         * h5页面跳转到支付页面，传递价格、订单号、图片、标题和id
         */
        @JavascriptInterface
        @Throws(JSONException::class)
        fun gotoPay(jsonText: String) {
            println("jsonText==$jsonText")
            // An empty string returns without opening anything and without closing this screen.
            if (TextUtils.isEmpty(jsonText)) {
                return
            }
            // All five keys are read before the intent is built; "number" is sent on as "orderNo"
            // and "logo" as "pic".
            var js = JSONObject(jsonText)
            var price = js.getString("price")
            var number = js.getString("number")
            var logo = js.getString("logo")
            var title = js.getString("title")
            var id = js.getString("id")
            val intent = Intent(this@UserAcWebActivity.context, AcSelectPayActivity().javaClass)
            intent.putExtra("price", price)
            intent.putExtra("orderNo", number)
            intent.putExtra("pic", logo)
            intent.putExtra("title", title)
            intent.putExtra("id", id)
            startActivity(intent)
            // Finishing after startActivity means going back from the pay screen does not return
            // to this page.
            finish()
        }
    }

    /**
     * 文件下载
     */
    inner class WebViewDownloadListener : DownloadListener {
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            // The download URL goes to any app that handles ACTION_VIEW; if none can, the
            // exception is caught and only logged.
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        /**
         * Asset URLs stay inside the WebView. Below Android O the view loads them itself and
         * returns true; from O on it returns false so the WebView loads them. Any other URL is
         * handed to an external app and returns true, so the WebView stays on its page.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith(assetBase)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url)
                    return true
                }
                return false
            }
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }


    }

    /**
     * Back first pops the WebView history; only when the history is empty does the activity handle
     * the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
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

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // Grants location to the requesting origin with no prompt, and the false flag means
            // the grant is not remembered.
            callback.invoke(origin, true, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy so it is torn down while the activity is
        // still in place.
        webview.destroy()
        super.onDestroy()

    }
}
