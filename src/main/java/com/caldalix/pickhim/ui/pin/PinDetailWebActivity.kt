/*
 * Shows a local HTML page from the app's assets for one course item in a WebView and lets that
 * page drive native navigation. init builds the page URL from the intent's id and the
 * getUserToken() value, configures the WebView and registers JSBridgeInterface under the name
 * JSInteraction. Through that bridge, page script can close the screen, open the order-commit
 * screen or pass a chosen order to PinSelectPayActivity. MyWebViewClient keeps only app-asset
 * pages inside the WebView and sends every other link to an external app, and the download
 * listener hands downloads out the same way. The back key walks the WebView history before it
 * leaves the activity.
 */
package com.caldalix.pickhim.ui.pin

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
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.JSONObject
import com.caldalix.pickhim.utils.JSTool
import com.caldalix.xianmiji.http.getUserToken
import kotlinx.android.synthetic.main.activity_ac_web.*
import org.json.JSONException

/**
 * 拼课详情
 * **/
class PinDetailWebActivity : BaseActivity(),View.OnClickListener {

    /**
     * Read from the "id" extra in init; it is 0 when the extra is missing, and that 0 is still
     * sent to the page.
     */
    var id=0
    var loadUri = "file:///android_asset/xuanta_h5/assdetail.html?"
    private var settings: WebSettings? = null

    /**
     * 接口
     */
    private var bridge: JSBridgeInterface? = null

    override fun getViewLayoutId(): Int = R.layout.activity_ac_web

    override fun init() {
        id=intent.getIntExtra("id",0)
        // loadUri already ends with "?", so the parameters are appended directly; for id 5 the URL
        // becomes ...assdetail.html?id=5&uid=<token>&sys=android.
        loadUri=loadUri+"id="+id+"&uid="+getUserToken() +"&sys=android"

        println("loadUri=="+loadUri)
        webview.webViewClient = MyWebViewClient()
        webview.setDownloadListener(WebViewDownloadListener())
        settings = webview.settings
        //设置缓存模式
        settings!!.cacheMode = WebSettings.LOAD_DEFAULT // 支持缓存，当前这个逻辑是游览器默认的逻辑
        // JavaScript must be on both for the page script and for the JSInteraction bridge calls;
        // DOM storage below is also needed by pages that use localStorage.
        settings!!.javaScriptEnabled = true
        settings!!.useWideViewPort = true//将图片调整到适合webView的大小
        settings!!.loadWithOverviewMode = true//缩放至屏幕的大小
        settings!!.setSupportZoom(true)//支持缩放
        //缩放操作
        settings!!.builtInZoomControls = true//设置内置的缩放控件,若为false,则该webView不可缩放
        settings!!.displayZoomControls = false//隐藏原生的缩放控件
        settings!!.domStorageEnabled = true

        settings!!.setGeolocationEnabled(true)
        // From API 21 on, compatibility mode lets a secure page load some insecure content instead
        // of blocking all of it.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.settings!!
                    .mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 播放音频，多媒体需要良好的用户体验。设置这个多媒体，不需要用户手动即可播放。
            settings!!.setMediaPlaybackRequiresUserGesture(false)
        }



        webview.webChromeClient = MyWebChromeClient()
        // Only methods marked @JavascriptInterface can be called from page script on API 17 and
        // above, so the page cannot call ceshi.
        bridge = JSBridgeInterface(this, webview)
        webview.addJavascriptInterface(
                bridge!!,
                "JSInteraction"
        )
        webview.loadUrl(loadUri)





    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onClick(v: View) {
    }
    inner class JSBridgeInterface(activity: Activity, web: WebView) :
            JSTool(activity, web) {

        /**
         * Js正常注入
         * @param pic
         */
        fun ceshi(pic: String) {
            invokeJs("ceshi", pic)
        }

        @JavascriptInterface
        fun jsGoBackVC() {
            // Bridge methods run on a WebView background thread, not the UI thread; finish()
            // closes the whole activity rather than going back within the page.
            finish()
        }

        @JavascriptInterface
        fun spellLessonDirectlyBuy(productId:String){//拼课单独购买
            if(!TextUtils.isEmpty(productId)){
                // Only emptiness is checked; a non-numeric productId makes toInt() throw
                // NumberFormatException.
                OpenHandler.startOrderCommitActivity(getContext(),productId.toInt())
            }else{
                showToast("未获取到正确的课程编号")
            }
        }


        @JavascriptInterface
        @Throws(JSONException::class)
        fun spellLessonSelect(jsonText:String){    //拼课选择 并支付
            println("spellLessonSelect=="+jsonText)
             // An empty payload is ignored without notice; the keys price, orderNo, pictures and
             // name are passed on as the extras price, orderNo, pic and title.
             if(TextUtils.isEmpty(jsonText))return
            val jsonObject = JSONObject(jsonText)
            val price = jsonObject.getString("price")//金额
            val orderNo = jsonObject.getString("orderNo")//订单号
            val pic = jsonObject.getString("pictures")//课的图片
            val name = jsonObject.getString("name")//课名称
            val intent = Intent(getContext(),PinSelectPayActivity()::class.java)
            intent.putExtra("price",price)
            intent.putExtra("orderNo",orderNo)
            intent.putExtra("pic",pic)
            intent.putExtra("title",name)
            startActivity(intent)
            // Closes this page after starting the payment screen, so going back from that screen
            // does not return here.
            finish()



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
            // Grants location to every origin that asks (allow true) without remembering the grant
            // (retain false), so each later request passes through here again.
            callback.invoke(origin, true, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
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

            if (!isLocalPage(url)) {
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

        private fun isLocalPage(url: String): Boolean {
            val uri = Uri.parse(url)
            val path = uri.path ?: return false
            return "file" == uri.scheme && path.startsWith("/android_asset/") && !path.contains("..")
        }
    }

    /**
     * 下载监听器
     *
     */
    inner class WebViewDownloadListener : DownloadListener {
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String,
                                     mimetype: String, contentLength: Long) {
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // The WebView never saves downloads itself; the URL goes to whatever app handles
                // ACTION_VIEW, and if none exists the exception is only printed.
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back steps through the page history first and leaves the activity only when no history
        // is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack() //后退
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Destroys the WebView, releasing its resources, before the base class tears down the
        // activity.
        webview.destroy()
        super.onDestroy()
    }



}
