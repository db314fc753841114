/*
 * Shows server-supplied HTML content in a WebView, with the title taken from the launching intent.
 * init reads the intent extras, configures the WebView and its clients, then starts one of two
 * network requests: a notice lookup when id is positive, otherwise an article lookup by category
 * name. Both callbacks pass the returned text to initText, which wraps it with Utils.getHtmlData
 * and loads it inline. The loading overlay is hidden on request failure, on response, and when a
 * page finishes. Back navigation from both the toolbar arrow and the hardware key steps through
 * WebView history before closing the activity.
 */
package com.caldalix.pickhim.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.ArticleDetailResponse
import com.caldalix.pickhim.http.NoticeResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.utils.Utils

import kotlinx.android.synthetic.main.activity_detail_webview.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WebContentActivity : BaseActivity() {
    private var settings: WebSettings? = null
    var url = ""
    /**
     * Used both as the toolbar title and, on the article path, as the query sent to the server.
     */
    var categoryName = ""
    /**
     * Chooses the request path: any positive value fetches a notice, while the default 0 (extra
     * absent) fetches an article.
     */
    var id = 0
    /**
     * When nonzero, it is sent with id to the notice request; 0 (extra absent) selects the
     * single-argument form.
     */
    var readId = 0

    override fun init() {
        categoryName = intent.getStringExtra("categoryName")
        id = intent.getIntExtra("id", 0)
        readId = intent.getIntExtra("readId", 0)
        tvCenterTitle.text = categoryName

        // Same rule as onKeyDown, so the arrow and the hardware back key behave alike.
        ivBack.setOnClickListener {
            if (webview != null && webview!!.canGoBack())
                webview!!.goBack()
            else
                finish()
        }

        webview.webViewClient = MyWebViewClient()
        webview.setDownloadListener(WebViewDownloadListener())
        settings = webview.settings
        settings!!.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings!!.setJavaScriptEnabled(true);
        settings!!.setUseWideViewPort(true);

        /** 自适应屏幕  */
        settings!!.setLoadWithOverviewMode(true);
        settings!!.setSupportZoom(true);
        settings!!.setBuiltInZoomControls(true);
        settings!!.setDisplayZoomControls(false);
        settings!!.setDomStorageEnabled(true);
        settings!!.setGeolocationEnabled(true);
        // From API 21 on, http subresources inside an https page are blocked; older versions keep
        // the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings()
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Lets embedded media start without a tap, on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings!!.setMediaPlaybackRequiresUserGesture(false);
        }
        webview.webChromeClient = MyWebChromeClient()

        // The request goes out only after the WebView is configured, so content arriving in the
        // callback loads into a ready view. For example, id=5 and readId=0 take the
        // single-argument notice request.
        if(id > 0){
            noticeGetById()
        }else{
            articleTextForApi()
        }

    }

    /**
     * A missing content field becomes an empty string, so the WebView is still loaded and
     * onPageFinished still fires.
     */
    fun articleTextForApi(){
        RetrofitService.getInstance().articleTextForApi(categoryName).enqueue(object : Callback<ArticleDetailResponse> {
            override fun onFailure(call: Call<ArticleDetailResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
            }

            override fun onResponse(call: Call<ArticleDetailResponse>?, response: Response<ArticleDetailResponse>?) {
                loading_layout.visibility = View.GONE
                var body = response?.body()
                // With no body or no data, nothing is loaded, and the overlay stays hidden from
                // the line above.
                if (body != null && body.data != null){
                    val data = body.data!!
                    initText(data.content ?: "")
                }else{
                    loading_layout.visibility = View.GONE
                }
            }
        })
    }

    fun noticeGetById(){
        // Both branches handle the response identically and read contentdetil; they differ only in
        // whether readId is sent.
        if(readId != 0){
            RetrofitService.getInstance().noticeGetById(id, readId).enqueue(object : Callback<NoticeResponse> {
                override fun onFailure(call: Call<NoticeResponse>?, t: Throwable?) {
                    loading_layout.visibility = View.GONE
                }

                override fun onResponse(call: Call<NoticeResponse>?, response: Response<NoticeResponse>?) {
                    loading_layout.visibility = View.GONE
                    var body = response?.body()
                    if (body != null && body.data != null){
                        val data = body.data!!
                        initText(data.contentdetil ?: "")
                    }
                }
            })
        }else{
            RetrofitService.getInstance().noticeGetById(id).enqueue(object : Callback<NoticeResponse> {
                override fun onFailure(call: Call<NoticeResponse>?, t: Throwable?) {
                    loading_layout.visibility = View.GONE
                }

                override fun onResponse(call: Call<NoticeResponse>?, response: Response<NoticeResponse>?) {
                    loading_layout.visibility = View.GONE
                    var body = response?.body()
                    if (body != null && body.data != null){
                        val data = body.data!!
                        initText(data.contentdetil ?: "")
                    }
                }
            })
        }
    }

    /**
     * A null base URL means relative links and resources in the content have no server to resolve
     * against.
     */
    fun initText(content: String){
        webview.loadDataWithBaseURL(null, Utils.getHtmlData(content), "text/html", "utf-8", null)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_detail_webview
    }

    /**
     * Returning true consumes the key, so the activity stays open while WebView history remains.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //点击返回按钮时，如果WebView可以返回，就返回WebView浏览的上一页面
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
            webview.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy so it is released while the activity is
        // still being torn down.
        webview.destroy()
        super.onDestroy()
    }

    /**
     * Downloads are handed to another app through ACTION_VIEW. If no app can open the URL, the
     * exception is caught and only printed.
     */
    inner class WebViewDownloadListener : DownloadListener {
        override fun onDownloadStart(
                url: String,
                userAgent: String,
                contentDisposition: String,
                mimetype: String,
                contentLength: Long
        ) {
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
            // This covers links followed inside the WebView as well as the initial inline load.
            loading_layout.visibility = View.GONE
        }

        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Below API 26 the link is loaded into this same view by hand and the event is
            // consumed. From API 26 on, returning false lets the WebView load it itself, so links
            // stay in-app either way.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url)
                //超链接跳转  在此做处理
                return true
            } else
                return false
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

        /**
         * OK grants access, while Cancel or dismissing the dialog denies it. The third argument,
         * false, keeps the choice from being remembered, so the prompt appears again on the next
         * request.
         */
        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            AlertDialog.Builder(this@WebContentActivity)
                    .setMessage("$origin 请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
                    .setOnCancelListener { callback.invoke(origin, false, false) }
                    .show()
        }
    }

}
