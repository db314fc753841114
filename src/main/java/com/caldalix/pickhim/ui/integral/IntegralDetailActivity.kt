/*
 * Shows one point product. The id from the launching intent drives a single Retrofit request. Its
 * callback fills the picture banner, title, price, sold count, and two WebViews that hold the
 * summary and description HTML. The fetched Product is kept in a field that the share and change
 * buttons read later, so before the response arrives they see an empty Product. Both WebViews use
 * the same client classes: links don't navigate, JavaScript alerts and console output are
 * silenced, and when either page finishes loading, both views call a ReadFont script.
 */
package com.caldalix.pickhim.ui.integral

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Banner
import com.caldalix.pickhim.data.Product
import com.caldalix.pickhim.http.ProductDetailResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.center.ConvenientBannerViewHolder
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegralDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Product id taken from the "id" intent extra. It falls back to 0 when the extra is missing,
     * and it is the only argument of the request.
     */
    var id: Int = 0
    var settings: WebSettings? = null
    var settingsDet: WebSettings? = null
    /**
     * Starts as a default Product and is replaced only when a response carries data, so a failed
     * request leaves this default in place for onClick.
     */
    var product = Product()

    /**
     * The WebViews are configured before the request is enqueued, so their clients and JavaScript
     * setting are in place before the callback loads any HTML.
     */
    override fun init() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvChange).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivShare).setOnClickListener(this)

        id = intent.getIntExtra("id", 0)

        initWebView()
        getPointProduct()
    }

    fun initWebView() {
        settings = findViewById<WebView>(R.id.webSummary).settings
        settings!!.javaScriptEnabled = true

        findViewById<WebView>(R.id.webSummary).webViewClient = MyWebViewClient()
        findViewById<WebView>(R.id.webSummary).webChromeClient = MyWebChromeClient()
        // mixedContentMode exists only from Lollipop on, so older devices skip the call and keep
        // their default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings!!.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW // The WebView allows a secure origin to load content from any other origin,
        }

        settingsDet = findViewById<WebView>(R.id.webDetail).settings
        settingsDet!!.javaScriptEnabled = true

        findViewById<WebView>(R.id.webDetail).webViewClient = MyWebViewClient()
        findViewById<WebView>(R.id.webDetail).webChromeClient = MyWebChromeClient()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settingsDet!!.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW // The WebView allows a secure origin to load content from any other origin,
        }
    }

    fun getPointProduct() {
        RetrofitService.getInstance().getPointProduct(id)
                .enqueue(object : Callback<ProductDetailResponse> {
                    override fun onResponse(call: Call<ProductDetailResponse>?, response: Response<ProductDetailResponse>?) {
                        // The loading overlay is hidden whether or not the body holds data. An
                        // empty or error response therefore leaves the views at their layout
                        // defaults, with no message shown.
                        findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE

                        val body: ProductDetailResponse? = response?.body()
                        if (body != null && body.data != null) {
                            product = body.data!!
                            // The empty check comes before splitting because splitting an empty
                            // string would still give one blank entry. For example, "a.jpg,b.jpg"
                            // becomes two banner pages and the counter shows "1/2".
                            if (!TextUtils.isEmpty(product.pictures)) {
                                findViewById<ConvenientBanner>(R.id.topBanner).visibility = View.VISIBLE
                                val store: List<String> = product.pictures!!.split(",")
                                storePic(store)
                            } else {
                                findViewById<ConvenientBanner>(R.id.topBanner).visibility = View.GONE
                            }
                            findViewById<TextView>(R.id.tvTitle).text = product.name
                            findViewById<TextView>(R.id.tvIntegral).text = product.price.toString()
                            findViewById<TextView>(R.id.tvNumber).text = "已售 : ${product.sale}"
                            // A null base URL is passed, and the HTML comes from wrapping the
                            // summary with Utils.getHtmlData. The description is loaded the same
                            // way into the second view.
                            findViewById<WebView>(R.id.webSummary).loadDataWithBaseURL(null,
                                    Utils.getHtmlData(product.summary), "text/html", "utf-8", null)

                            findViewById<WebView>(R.id.webDetail).loadDataWithBaseURL(null,
                                    Utils.getHtmlData(product.description), "text/html", "utf-8", null)
                        }
                    }

                    override fun onFailure(call: Call<ProductDetailResponse>?, t: Throwable?) {
                        findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                    }
                })

    }

    /**
     * Each comma-separated path is wrapped in a Banner, and the banner is set up through
     * ConvenientBannerViewHolder. A page listener is also attached that keeps the "current/total"
     * counter in step as the user swipes.
     */
    fun storePic(storePictures: List<String>) {
        val list: MutableList<Banner> = ArrayList()
        for (path in storePictures) {
            val pic = Banner()
            pic.pictureUrl = path
            list.add(pic)
        }
        val holder: ConvenientBannerViewHolder = ConvenientBannerViewHolder(findViewById(R.id.topBanner), context)
        holder.isFillWide = true
        holder.setup(list)
        // The counter starts at the first picture, or at "0/0" if no paths were given.
        if (list.size > 0) {
            findViewById<TextView>(R.id.tvPicNum).text = "1/${storePictures.size}"
        } else
            findViewById<TextView>(R.id.tvPicNum).text = "0/${storePictures.size}"

        findViewById<ConvenientBanner>(R.id.topBanner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // ViewPager positions start at 0, so selecting the third of five pictures shows
                // "3/5".
                findViewById<TextView>(R.id.tvPicNum).text = "${position + 1}/${storePictures.size}"
            }

        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_integral_detail
    }

    override fun onClick(v: View) {
        // The clicked view is matched against each looked-up view, so only the three views
        // registered in init reach these branches.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }
            findViewById<ImageView>(R.id.ivShare) -> {
                OpenHandler.openShareActivity(context, product.name, product.name, "", "")
            }
            findViewById<TextView>(R.id.tvChange) -> {
                // Passes the whole current product as an extra. If the product was never loaded,
                // this is the default Product from the field.
                val intent = Intent(context, IntegralCommitActivity().javaClass)
                intent.putExtra("product", product)
                startActivity(intent)
            }
        }
    }

    inner class MyWebViewClient : WebViewClient() {

        /**
         * Returning true with no other action means a tapped link inside the product HTML loads
         * nothing.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return true
        }

        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Whichever WebView finishes, the script runs in both. Each view therefore gets
         * ReadFont(16) once for its own finish and again when the other view finishes.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            findViewById<WebView>(R.id.webSummary).loadUrl("javascript:ReadFont(16)");
            findViewById<WebView>(R.id.webDetail).loadUrl("javascript:ReadFont(16)");
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {
        /**
         * The alert is confirmed at once and true is returned, so the page continues without any
         * dialog being shown.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            result?.confirm()
            return true
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            // Returning true marks console messages as handled, so they are not passed on for
            // default logging.
            return true
        }
    }

}
