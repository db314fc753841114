/*
 * Hosts a WebView that loads loadUri with JavaScript, DOM storage, zoom and geolocation on, and
 * exposes a bridge object to page scripts as JSInteraction. The bridge starts the camera, image
 * picker or video recorder through startActivityForResult, and the native buttons call the same
 * bridge methods via onClick. Links stay inside the WebView, downloads go to another app as a view
 * intent, and both the back button and the back key close the activity. init must run before
 * onClick, because the button handlers dereference the bridge it creates.
 */
package com.caldalix.pickhim.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.content.FileProvider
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
import com.caldalix.pickhim.utils.JSTool

import kotlinx.android.synthetic.main.activity_h5_web.*

import java.io.File
import java.io.FileOutputStream

class H5WebTestActivity : BaseActivity(), View.OnClickListener {



    /**
     * Read once, by the loadUrl call at the end of init; changing it afterwards does not reload
     * the page.
     */
    var loadUri: String = ""
    private var settings: WebSettings? = null

    var sid: Int = 0
    var id: Int = 0
    override fun getViewLayoutId() = R.layout.activity_h5_web

    /**
     * Clients and settings are set before loadUrl, and the bridge is registered before it too, so
     * the first page already runs with them and its scripts can see JSInteraction.
     */
    override fun init() {
        ivBack.setOnClickListener(this)
        tvTake.setOnClickListener(this)
        tvChoose.setOnClickListener(this)
        tvVideo.setOnClickListener(this)
        webview.webViewClient = MyWebViewClient()
        webview.setDownloadListener(WebViewDownloadListener())
        settings = webview.settings
// 设置缓存模式
        settings!!.cacheMode = WebSettings.LOAD_DEFAULT
        settings!!.javaScriptEnabled = true
        settings!!.useWideViewPort = true
        settings!!.loadWithOverviewMode = true
        settings!!.setSupportZoom(true)
        settings!!.builtInZoomControls = true
        //隐藏缩放按钮
        settings!!.displayZoomControls = false
        //记录HTML5的应用缓存中localStorage(本地存储)。
        settings!!.domStorageEnabled = true
        settings!!.setGeolocationEnabled(true)
        if (Build.VERSION.SDK_INT >= 21) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // Lets media start playing without the user tapping first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings!!.mediaPlaybackRequiresUserGesture = false
        }
        webview.webChromeClient = MyWebChromeClient()
        bridge = JSBridgeInterface(this, webview)
        // Only methods marked @JavascriptInterface are callable from page script under this name;
        // ceshi is not one of them.
        webview.addJavascriptInterface(bridge!!, "JSInteraction")
        println("loadUri==$loadUri")
        webview.loadUrl(loadUri)
    }

    /**
     * A native tap and a call from page script take the same path, since each button maps to one
     * bridge method.
     */
    override fun onClick(v: View) {
        if (v == ivBack) {
            finish()
        }else if(v==tvTake){
            bridge!!.takePhoto()
        }else if(v==tvChoose){
            bridge!!.choosePhoto()
        }else if(v==tvVideo){
            bridge!!.takeVideo()
        }
    }


    private var bridge: JSBridgeInterface?=null
    val TAKE_PHOTO = 1
    val CHOOSE_PHOTO = 2

    internal inner class JSBridgeInterface(activity: Activity, web: WebView) : JSTool(activity, web) {
        fun ceshi(pic:String){
            invokeJs("ceshi",pic)
        }
        @JavascriptInterface
        fun choosePhoto() {
            // GET_CONTENT with an image MIME type lets the user pick an existing image from any
            // app that offers one.
            val intent = Intent("android.intent.action.GET_CONTENT")
            intent.type = "image/*"
            startActivityForResult(intent, CHOOSE_PHOTO)
        }

        @JavascriptInterface
        fun takePhoto() {
            //创建File对象，用于存储拍照后的图片
            val outputImage = File(externalCacheDir, "output_image.jpg")
            // The old capture is deleted and an empty file created, so the camera writes to a
            // fresh file at a fixed path; a failure here is only logged and the camera still
            // starts.
            try {
                if (outputImage.exists()) {
                    outputImage.delete()
                }
                outputImage.createNewFile()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val imageUri: Uri
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(this@H5WebTestActivity,
                        "com.caldalix.pickhim.fileprovider", outputImage)
            } else {
                imageUri = Uri.fromFile(outputImage)
            }
            //启动相机程序
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // With EXTRA_OUTPUT the camera writes the full image to this URI instead of returning
            // a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(intent, TAKE_PHOTO)

        }

        @JavascriptInterface
        fun takeVideo() {
            //启动相机程序
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            startActivityForResult(intent, 105)

        }


        @JavascriptInterface
        fun savePicToAlbum(bmp:Bitmap){
            try {
                val fis = FileOutputStream(File("", ""+".jpg").toString())
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fis)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TAKE_PHOTO) {
            //拍照
        }else if (requestCode == CHOOSE_PHOTO) {
            //相册
        }
    }
    internal inner class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

        }


        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }

        /**
         * Below API 26 the URL is loaded here by hand and true stops default handling; from 26
         * false lets the WebView load it itself, so links open in place either way.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (Build.VERSION.SDK_INT < 26) {
                view.loadUrl(url)
                return true
            }
            return false
        }
    }

    internal inner class MyWebChromeClient : WebChromeClient() {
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
         * Grants location to every origin without prompting; false means the grant is not
         * remembered, so this runs again next time.
         */
        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            callback.invoke(origin, true, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    /**
     * Closes the screen instead of stepping back through the WebView history.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        webview.destroy()
        super.onDestroy()
    }

    internal inner class WebViewDownloadListener : DownloadListener {

        /**
         * Nothing is saved here: the URL goes to whichever app handles ACTION_VIEW, and if none
         * exists the exception is only logged.
         */
        override fun onDownloadStart(url: String, userAgent: String,
                                     contentDisposition: String, mimetype: String,
                                     contentLength: Long) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                val uri = Uri.parse(url)
                intent.data = uri
                startActivity(intent)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
