package com.caldalix.pickhim.ui.business

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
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

/**
 * A merchant form that is a bundled H5 page, as BusinessCardAddActivity and BusinessPinAddActivity
 * are: the extra "id" (0 or missing adds, above 0 edits) goes to the page with the login token
 * (uid) and the store id (sid). When the page calls jsGoBackVC the screen closes and posts
 * doneEvent, so the list behind it reloads.
 */
abstract class BusinessWebActivity : BaseActivity() {

    /** Page under assets, e.g. "teacherAdd.html". */
    abstract val page: String
    abstract val addTitle: String
    abstract val editTitle: String
    /** MessageEvent type posted when the page is done. */
    abstract val doneEvent: Int

    var id: Int = 0
    /** The page's file input waiting for the picture picked in the system's chooser. */
    private var picked: ValueCallback<Array<Uri>>? = null

    override fun getViewLayoutId(): Int = R.layout.activity_detail_webview

    override fun init() {
        ivBack.setOnClickListener { finish() }

        id = intent.getIntExtra("id", 0)
        val sid = ConfigKeep.getInt("sid", 0)
        var loadUri = "file:///android_asset/$page?sys=android"
        if (id > 0) {
            tvCenterTitle.text = editTitle
            loadUri += "&id=$id"
        } else {
            tvCenterTitle.text = addTitle
        }
        loadUri += "&uid=" + getUserToken() + "&sid=" + sid

        webview.webViewClient = object : WebViewClient() {
            // Pages outside the bundled assets go to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                val path = uri.path ?: ""
                if ("file".equals(uri.scheme, ignoreCase = true) && path.startsWith("/android_asset/") && !path.contains("..")) {
                    return false
                }
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                loading_layout.visibility = View.GONE
            }
        }
        val settings = webview.settings
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // The pages' picture inputs pick through the system's chooser.
        webview.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                picked = callback
                startActivityForResult(params.createIntent(), PICK_FILE)
                return true
            }
        }
        webview.addJavascriptInterface(bridge(), "JSInteraction")
        webview.loadUrl(loadUri)
    }

    // Back closes the screen instead of stepping back through the page's history.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    // A cancelled pick answers null, which frees the page's file input for the next one.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_FILE) {
            picked?.onReceiveValue(data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) })
            picked = null
        }
    }

    override fun onDestroy() {
        webview.destroy()
        super.onDestroy()
    }

    /** The page's "JSInteraction"; a form with more to ask of the app gives its own. */
    open fun bridge() = JSBridgeInterface(this, webview)

    open inner class JSBridgeInterface(activity: Activity, web: WebView) : JSTool(activity, web) {

        @JavascriptInterface
        fun jsGoBackVC() {
            finish()
            EventBusUtil.postEvent(MessageEvent(doneEvent))
        }
    }

    companion object {
        const val PICK_FILE = 2
    }
}
