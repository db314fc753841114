/*
 * Shows one store's detail screen from a Store passed in the intent. The screen has a picture
 * banner, the store description rendered as HTML in a WebView, comma-separated experience and
 * service tags, and a teacher grid fetched from the server. init drives all of it in order, and
 * reads the store first because every later step uses it. The teacher request fills its grid
 * later, whenever the response arrives.
 */
package com.caldalix.pickhim.ui.center

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Banner
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.TeachertListResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.Utils

import kotlinx.android.synthetic.main.activity_store_info.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessInfoActivity : BaseActivity() {
    override fun getViewLayoutId(): Int {
        return R.layout.activity_store_info
    }

    /**
     * Holds the WebView's settings object once initWebView has run, and stays null before that.
     */
    var settings : WebSettings? = null

    /**
     * Must run before the description is loaded, so the page renders with JavaScript on and with
     * the custom clients already attached.
     */
    fun initWebView() {
        settings = webview.settings
        settings!!.javaScriptEnabled = true
        webview.webViewClient = MyWebViewClient()
        webview.webChromeClient = MyWebChromeClient()
        // The mixedContentMode setting exists only from API 21, so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
    }

    /**
     * Set at the start of init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var store : Store

    override fun init() {
        // If the extra is missing, casting null to the non-null Store throws, so the caller must
        // always put a Store under this key.
        store = intent.getSerializableExtra("storeDetail") as Store

        initWebView()

        // A null or empty picture list hides the banner entirely instead of showing an empty one.
        if (store.storePictures == null || store.storePictures.size <= 0) {
            topBanner.visibility = View.GONE
        } else {
            topBanner.visibility = View.VISIBLE

            // Each picture URL is wrapped in a Banner, because the banner holder is set up from
            // Banner objects.
            val bannerList = ArrayList<Banner>()
            for(pic in store.storePictures) {
                val mBanner = Banner()
                mBanner.pictureUrl = pic.url
                bannerList.add(mBanner)
            }
            var imageHolder =
                    ConvenientBannerViewHolder(topBanner, context)
            imageHolder.isFillWide = true
            imageHolder.setup(bannerList)
        }

        val htmldata = Utils.getHtmlData(store.description)
        // With a null base URL the WebView uses about:blank, so relative links and resources in
        // the description do not resolve against any site.
        webview.loadDataWithBaseURL(null, htmldata, "text/html", "utf-8", null)

        tvCenterTitle.text = store.name
        experienceInit(store.experience)
        serviceInit(store.service)

        ivBack.setOnClickListener {
            finish()
        }

        // Called after store is assigned, since the request is keyed by store.id.
        getTeacherList()

        tvLableTea.setOnClickListener {
            val intent = Intent(context, TeacherStyleActivity().javaClass)
            intent.putExtra("storeId", store.id)
            intent.putExtra("storeDetail", store)
            startActivity(intent)
        }
    }

    fun getTeacherList() {
        RetrofitService.instance.getTeacherList(store.id, 1,1,4).enqueue(object : Callback<TeachertListResponse> {
            override fun onFailure(call: Call<TeachertListResponse>?, t: Throwable?) {

            }

            // On Android, Retrofit delivers this callback on the main thread, which is why views
            // can be changed here directly.
            override fun onResponse(call: Call<TeachertListResponse>?, response: Response<TeachertListResponse>?) {
                if (response?.body()?.data != null) {
                    val data = response.body()?.data?.records
                    // Only null records hides the label and grid. An empty list updates the label
                    // text and leaves visibility as it was.
                    if (data == null) {
                        tvLableTea.visibility = View.GONE
                        teacherRecy.visibility = View.GONE
                    } else {
                        // The count shown is the response's total, not the number of records
                        // displayed, so a total of 12 shows as "(12)" however many records came
                        // back.
                        tvLableTea.text = "名师风采(${response.body()?.data!!.total})"
                        if (data != null && data.size > 0) {
                            tvLableTea.visibility = View.VISIBLE
                            teacherRecy.visibility = View.VISIBLE
                            // Four columns, so for example 6 records fill one full row and two
                            // cells of a second row.
                            teacherRecy.layoutManager = GridLayoutManager(context, 4)
                            val mAdapter = BusinessAdapter(context, ArrayList<MultiItemEntity>())
                            teacherRecy.adapter = mAdapter

                            val entityList = ArrayList<MultiItemEntity>()
                            // Each record becomes a type-3 entity, so the shared BusinessAdapter
                            // picks the teacher item layout.
                            data.forEach { entityList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, it)) }
                            mAdapter.setNewData(entityList)
                        }
                    }
                }
            }

        })
    }

    /**
     * Tags flow left to right and wrap onto new lines as their widths require.
     */
    fun experienceInit(experience: String) {
        val businessAdapter = BusinessAdapter(context, ArrayList<MultiItemEntity>())
        val layoutmanager = FlexboxLayoutManager(context).apply {
            //设置为横向排列(默认)
            flexDirection = FlexDirection.ROW
            //允许换行
            flexWrap = FlexWrap.WRAP
            //设置主轴对齐方式居左(默认)
            justifyContent = JustifyContent.FLEX_START
        }
        experienceRecy.layoutManager = layoutmanager
        experienceRecy.adapter = businessAdapter
        // For example "A,B" gives two tags, and an empty string still gives one empty tag, because
        // split returns a single empty element.
        val experienceStr = experience.split(",")
        val arrayList = ArrayList<MultiItemEntity>()
        experienceStr.forEach { arrayList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, it)) }
        businessAdapter.setNewData(arrayList)
    }
    /**
     * Same splitting as experienceInit, but with type-7 items in a two-column grid, so 5 services
     * take 3 rows.
     */
    fun serviceInit(service: String) {
        val businessAdapter = BusinessAdapter(context, ArrayList<MultiItemEntity>())
        serviceRecy.layoutManager = GridLayoutManager(context, 2)
        serviceRecy.adapter = businessAdapter
        val experienceStr = service.split(",")
        val arrayList = ArrayList<MultiItemEntity>()
        experienceStr.forEach { arrayList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, it)) }
        businessAdapter.setNewData(arrayList)
    }

    /**
     * Every override except shouldOverrideUrlLoading just calls super, so the description page
     * cannot navigate away.
     */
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

        // 页面内的链接一律不跳转
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return true
        }

    }

    inner class MyWebChromeClient : WebChromeClient() {

        /**
         * Returning true marks each console message as handled, so the WebView's default logging
         * of page console output is skipped.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            return true
        }

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            // Returning true means the WebView shows no default alert dialog; the alert is confirmed
            // so that the page's script goes on.
            result?.confirm()
            return true
        }
    }
}
