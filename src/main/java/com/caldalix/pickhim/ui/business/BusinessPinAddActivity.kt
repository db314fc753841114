/*
 * Shows a bundled HTML page from the app's assets in a WebView, with the intent's id, the stored
 * sid and the user token added to its query string, and titles the screen for editing when id is
 * positive or for adding otherwise. init sets up the WebView, its clients, a download listener and
 * a JavaScript bridge, then loads the page. Links to anything other than asset pages, and all
 * downloads, are handed to other apps. The page closes the screen through the bridge, which also
 * posts an event, and the WebView is destroyed when the activity is.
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
import com.caldalix.xianmiji.http.getUserToken
import kotlinx.android.synthetic.main.activity_detail_webview.*

class BusinessPinAddActivity : BaseActivity() {

    private var settings: WebSettings? = null
    private var bridge: JSBridgeInterface? = null

    var id:Int = 0

    var sid:Int = 0

    // The base URL already has "?sys=android", so each later parameter is joined with "&". For
    // example, id 5 and sid 3 give "...pCAdd.html?sys=android&id=5&uid=<token>&sid=3". init
    // appends to this field, so running init twice would repeat the parameters.
    var loadUri = "file:///android_asset/pCAdd.html?sys=android"

    override fun init() {
        ivBack.setOnClickListener {
            finish()
        }

        // A missing extra gives 0, which selects add mode below.
        id = intent.getIntExtra("id",0)

        sid = ConfigKeep.getInt("sid",0)

        if(id > 0){
            tvCenterTitle.text = "编辑拼课"

            loadUri += "&id=" + id + "&uid=" + getUserToken() + "&sid=" + sid

        }else{
            tvCenterTitle.text = "添加拼课"

            loadUri += "&uid=" + getUserToken() + "&sid=" + sid

        }

        // The clients and the bridge are attached before loadUrl. The first load then goes through
        // MyWebViewClient, and JSInteraction is already injected when the page's scripts run,
        // because an interface only appears from the next page load onward.
        webview.webViewClient = MyWebViewClient()
        webview.setDownloadListener(WebViewDownloadListener())
        settings = webview.settings
        settings!!.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
        // 启用 JavaScript
        settings!!.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        settings!!.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings!!.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        //缩放操作
        settings!!.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        settings!!.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings!!.setDisplayZoomControls(false); //隐藏原生的缩放控件
        settings!!.setDomStorageEnabled(true);
        settings!!.setGeolocationEnabled(true); //允许js获取地理位置
        //其他细节操作
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //5.0以上开启混合模式加载
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings!!.setMediaPlaybackRequiresUserGesture(false);
        }
        webview.webChromeClient = MyWebChromeClient()
        bridge = JSBridgeInterface(this,webview)
        // Page scripts reach the bridge as window.JSInteraction. On API 17 and up, only its
        // @JavascriptInterface methods are exposed to them.
        webview.addJavascriptInterface(bridge!!, "JSInteraction");

        webview.loadUrl(loadUri)
    }

    // Back always closes the screen rather than stepping back through the WebView's history. super
    // is still called afterwards.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still holds its
        // view.
        webview.destroy()
        super.onDestroy()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_detail_webview
    }

    inner class MyWebViewClient: WebViewClient(){

        /**
         * A URL that is not an asset page is offered to other apps through ACTION_VIEW. If no app
         * can open it, the exception is only printed. In both cases it returns true, so the
         * WebView never loads that URL. Below API 26, asset pages are loaded by hand and true is
         * returned; from 26 on, false lets the WebView load them itself.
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
            return if (Build.VERSION.SDK_INT < 26) {
                view.loadUrl(url)
                true
            } else {
                false
            }
        }

        private fun isAssetPage(url: String): Boolean {
            val uri = Uri.parse(url)
            val path = uri.path ?: return false
            return "file".equals(uri.scheme, ignoreCase = true)
                    && uri.authority.isNullOrEmpty()
                    && path.startsWith("/android_asset/")
                    && !path.contains("..")
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The loading overlay is hidden after every finished page, including later
            // navigations, and is never shown again.
            loading_layout.visibility = View.GONE

        }

        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }
    }

    inner class MyWebChromeClient : WebChromeClient(){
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
            origin: String, callback: GeolocationPermissions.Callback) {
            // Location is granted to every origin that asks. The grant is not retained (false), so
            // the prompt callback runs again on the next request.
            callback.invoke(origin, true, false)//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    inner class WebViewDownloadListener : DownloadListener {
        /**
         * Downloads are never handled in the app. The URL is handed to ACTION_VIEW, and a missing
         * handler is only printed.
         */
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //调用的h5方法
    inner class JSBridgeInterface(activity: Activity, web: WebView) : JSTool(activity,web) {

        /**
         *调用app的方法
         */
        @JavascriptInterface
        fun runOnAndroidJavaScript(str: String) {
            println("runOnAndroidJavaScript==" + str)
        }

        /**
         * Finishes the screen first, then posts MSG_ADD_BUS_CARD through EventBusUtil.
         */
        @JavascriptInterface
        fun jsGoBackVC() {
            finish()

            EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ADD_BUS_CARD))

        }

        fun ceshi(pic:String){
            invokeJs("ceshi",pic)
        }

    }
}
