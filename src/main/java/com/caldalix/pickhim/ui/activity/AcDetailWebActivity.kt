/*
 * Shows an activity detail page from a bundled HTML asset in a WebView, passing the launch id, the
 * cached merchant flag, the user token and the platform as query parameters. init builds the URL,
 * sets up the WebView and its clients, registers the JSInteraction bridge and loads the page. It
 * then asks the server for the logged-in user, so the cached merchant flag is refreshed for a
 * later load rather than this one. Asset links stay inside the WebView, other links and downloads
 * go to outside apps, and page script can close the screen or open payment through the bridge.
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
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.UserResponse
import com.caldalix.pickhim.utils.JSONObject
import com.caldalix.pickhim.utils.JSTool
import com.caldalix.xianmiji.http.getUserToken

import kotlinx.android.synthetic.main.activity_ac_web.*

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AcDetailWebActivity : BaseActivity(), View.OnClickListener {


    /**
     * Stays 0 when the launching intent carries no "id" extra.
     */
    var id = 0

    /**
     * Ends with "?" so init can append parameters directly; because init uses +=, it must run only
     * once per instance.
     */
    var loadUri =
        "file:///android_asset/xuanta_h5/around_actcon.html?"

    override fun getViewLayoutId(): Int = R.layout.activity_ac_web

    override fun init() {
        id = intent.getIntExtra("id", 0)
        // For example, id 12 with isShop 1 gives
        // "...around_actcon.html?id=12&isShop=1&uid=<token>&sys=android".
        loadUri += "id=" + id + "&isShop=" + ConfigKeep.getInt("isShop",0) + "&uid=" + getUserToken() + "&sys=android"
        // 日志中不输出用户令牌
        println("loadUri==" + loadUri.substringBefore("&uid="))

        webview.webViewClient = MyWebViewClient()
        webview.setDownloadListener(WebViewDownloadListener())
        // Stored in the field so the !! calls below rely on this assignment having just happened.
        settings = webview.settings
        settings!!.cacheMode = WebSettings.LOAD_DEFAULT
        settings!!.javaScriptEnabled = true
        settings!!.useWideViewPort = true
        settings!!.loadWithOverviewMode = true
        settings!!.setSupportZoom(true)
        settings!!.setBuiltInZoomControls(true)
        settings!!.setDisplayZoomControls(false) /*隐藏缩放按钮*/
        settings!!.setDomStorageEnabled(true)
        settings!!.setGeolocationEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start playing without a tap.
            settings!!.mediaPlaybackRequiresUserGesture = false
        }

        webview.webChromeClient = MyWebChromeClient()
        // The bridge is registered before loadUrl so the page's script can find JSInteraction on
        // this first load.
        bridge = JSBridgeInterface(this@AcDetailWebActivity, webview)
        webview.addJavascriptInterface(bridge!!, "JSInteraction")
        webview.loadUrl(loadUri)

        getCustomerByLoginUser()
    }

    fun getCustomerByLoginUser() {
        RetrofitService.getInstance().getCustomerByLoginUser()
            .enqueue(object : Callback<UserResponse> {
                override fun onResponse(
                    call: Call<UserResponse>?,
                    response: Response<UserResponse>?
                ) {
                    // A null response, body or data leaves the stored flag as it was; failures are
                    // also ignored.
                    response?.body()?.data?.let {
                        ConfigKeep.putInt("isShop", if (it.merchant) 1 else 0)
                    }
                }

                override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {

                }
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Back first walks the WebView history and only leaves the activity when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack() //goBack()表示返回webView的上一页面
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    override fun onDestroy() {
        webview.destroy()
        super.onDestroy()
    }


    inner class MyWebChromeClient : WebChromeClient() {
        // 配置权限（同样在WebChromeClient中实现）
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // Grants location to every origin that asks, without retaining the grant, so the
            // prompt runs again on later requests.
            callback.invoke(origin, true, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap) {
            super.onReceivedIcon(view, icon)
        }


    }

    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            // Below Android O the asset page is loaded by hand and true is returned; on O and
            // later, false lets the WebView load it itself.
            if (isAssetPage(url)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url)
                    return true
                }
                return false
            }
            // Any other URL goes to an outside app. True is returned even when no app handles it,
            // so the WebView never navigates there.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        private fun isAssetPage(url: String): Boolean {
            val uri = Uri.parse(url)
            val path = uri.path ?: return false
            return "file".equals(uri.scheme, ignoreCase = true) &&
                    path.startsWith("/android_asset/") &&
                    !uri.pathSegments.contains("..")
        }


        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }


        /**
         * 缩放操作，使用手势时会调用的方法 view：当前的webView scale：变化前的缩放比例 newScale：变化后的缩放比例
         */
        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }


    }


    inner class WebViewDownloadListener : DownloadListener {
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            try {

                // Downloads are not saved here; the URL is handed to an outside viewer, and a
                // missing handler is only printed.
                var uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Set once in init.
     */
    private var bridge: JSBridgeInterface? = null
    private var settings: WebSettings? = null

    inner class JSBridgeInterface : JSTool {

        constructor(activity: Activity, web: WebView) : super(activity, web)


        fun ceshi(pic: String) {
            invokeJs("ceshi", pic)
        }


        @JavascriptInterface
        fun jsGoBackVC() {
            // Lets the page close this screen.
            finish()
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun gotoPay(jsonText: String) {
            println("jsonText==" + jsonText)
            if (TextUtils.isEmpty(jsonText)) {
                return
            }
            val jsonObject = JSONObject(jsonText)
            var price = jsonObject.getString("price")
            var number = jsonObject.getString("number")
            var logo = jsonObject.getString("logo")
            var title = jsonObject.getString("title")
            var id = jsonObject.getString("id")

            var intent = Intent(getContext(), AcSelectPayActivity().javaClass)
            intent.putExtra("price", price)
            intent.putExtra("orderNo", number)
            intent.putExtra("pic", logo)
            intent.putExtra("title", title)
            intent.putExtra("id", id)
            startActivity(intent)
            // This screen is closed after the payment screen opens, so Back from payment does not
            // return here.
            finish()
        }

    }

    override fun onClick(v: View) {

    }
    /**
     * Results sent back to this activity are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }


}
