package com.caldalix.pickhim.utils

import android.app.Activity
import android.webkit.WebView

/**
 * Base of the JS bridges the web pages reach as "JSInteraction"; invokeJs calls a function of the
 * page back.
 */
open class JSTool(private val jsActivity: Activity, private val jsWebView: WebView) {

    /**
     * Runs name('arg') in the page, on the UI thread (bridge methods are called on another one).
     */
    fun invokeJs(name: String, arg: String) {
        jsActivity.runOnUiThread { jsWebView.loadUrl("javascript:$name('$arg')") }
    }
}
