/*
 * Shows a product's purchase details in a dialog pinned to the bottom of the screen.
 * onCreateDialog reads a Product from the arguments and fills in the price, title, tags, three
 * comma-separated label lists and an HTML description shown in a WebView. When the product is not
 * at its original price, the promotion price is shown beside the struck-through regular price, and
 * a one-second timer keeps rewriting the time remaining. The close button, the buy button and
 * onDestroy all cancel that timer. Buy dismisses the dialog and opens the order screen with the
 * stored productId.
 */
package com.caldalix.pickhim.ui.center

import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.data.Product
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.CountDownTimer
import com.caldalix.pickhim.utils.TagsView
import com.caldalix.pickhim.utils.Utils

class ScheduleBuyFragment : DialogFragment() {

    lateinit var tags: TagsView
    lateinit var experienceRecy: RecyclerView
    lateinit var serviceRecy: RecyclerView
    lateinit var targetRecy: RecyclerView
    /**
     * Stays null until onCreateDialog reads the "product" argument, and stays null when there are
     * no arguments, leaving every widget with its layout defaults.
     */
    var product: Product? = null
    lateinit var loading_layout: RelativeLayout
    lateinit var webview: WebView
    var settings: WebSettings? = null
    /**
     * Copied from product so the buy click has an id to pass on; stays 0 when no product was
     * supplied.
     */
    var productId: Int = 0
    //活动倒计时操作: ticks every second until the sheet cancels it when it closes or is destroyed
    internal val timer: CountDownTimer = object : CountDownTimer(Long.MAX_VALUE / 2, 1000) {
        // The timer is only started after product has been checked non-null, so the forced unwrap
        // finds it set; each tick recomputes the text from promotionEndtime.
        override fun onTick(millisUntilFinished: Long) {
            tvAcTime.setText("据离结束还有" + Utils.getTimeDiffDay(product!!.promotionEndtime))//倒计时
        }

        override fun onFinish() {

        }
    }
    /**
     * Assigned in onCreateDialog before timer.start(), so the first tick finds it initialised.
     */
    lateinit var tvAcTime: TextView

    /**
     * Cancelling here stops ticks from writing into the view after the fragment is gone, covering
     * exits that do not use the two buttons.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    /**
     * Builds the dialog by hand from the inflated layout rather than through onCreateView, so all
     * view lookups and bindings happen here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.BugFragmentdialog)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val contentView = activity.layoutInflater.inflate(R.layout.fragment_schedule_buy, null)
        dialog.setContentView(contentView)
        // Together with the next line this blocks the back key and outside touches, leaving
        // ivClose and tvBuy as the only ways to close the dialog.
        dialog.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        val tvBuy = contentView.findViewById(R.id.tvBuy) as TextView
        val ivClose = contentView.findViewById(R.id.ivClose) as ImageView
        tags = contentView.findViewById(R.id.tagsView) as TagsView
        experienceRecy = contentView.findViewById(R.id.experienceRecy) as RecyclerView
        serviceRecy = contentView.findViewById(R.id.serviceRecy) as RecyclerView
        targetRecy = contentView.findViewById(R.id.targetRecy) as RecyclerView
        val linActivity = contentView.findViewById(R.id.linActivity) as RelativeLayout
        tvAcTime = contentView.findViewById(R.id.tvAcTime) as TextView
        val tvOranPrice = contentView.findViewById(R.id.tvOranPrice) as TextView
        val tvPrice = contentView.findViewById(R.id.tvPrice) as TextView
        val tvTitle = contentView.findViewById(R.id.tvTitle) as TextView
        val tvTaret = contentView.findViewById(R.id.tvTaret) as TextView
        val tvTese = contentView.findViewById(R.id.tvTese) as TextView
        val tvTeService = contentView.findViewById(R.id.tvTeService) as TextView
        val tvType = contentView.findViewById(R.id.tvType) as TextView
        webview = contentView.findViewById(R.id.webviewInfo) as WebView
        val arguments = getArguments()
        if (arguments != null) {
            // Expects a Serializable Product stored under the key "product".
            product = arguments.getSerializable("product") as Product
        }
        if (product != null) {
            //加载webview
            initWebView()
            // A false originalPrice selects the promotion layout, in which tvPrice shows
            // promotionPrice and tvOranPrice shows the regular price.
            if (!product!!.originalPrice) {
                tvOranPrice.setVisibility(View.VISIBLE)
                tvPrice.setText(Utils.getTwoPrice(product!!.promotionPrice))
                tvOranPrice.setText(Utils.getTwoPrice(product!!.price))
                // The OR keeps the paint's existing flags and only adds strike-through.
                tvOranPrice.getPaint().setFlags(tvOranPrice.getPaint().getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                linActivity.setVisibility(View.VISIBLE)
                timer.start()
                // Sets the text at once rather than waiting for the timer's first tick.
                tvAcTime.setText("据离结束还有" + Utils.getTimeDiffDay(product!!.promotionEndtime))//倒计时
            } else {
                tvPrice.setText(Utils.getTwoPrice(product!!.price))
                tvOranPrice.setVisibility(View.GONE)
                linActivity.setVisibility(View.GONE)
            }
            tvTitle.setText(product!!.name)
            productId = product!!.id
            tags.setTags(product!!.tag)
            // The same pattern holds for each optional section: a null or empty string hides its
            // header, and the list is only built when there is text to split.
            if (TextUtils.isEmpty(product!!.experience)) {
                tvTese.setVisibility(View.GONE)
            } else {
                tvTese.setVisibility(View.VISIBLE)
                experienceInit(product!!.experience)
            }
            if (TextUtils.isEmpty(product!!.service)) {
                tvTeService.setVisibility(View.GONE)
            } else {
                tvTeService.setVisibility(View.VISIBLE)
                serviceInit(product!!.service)
            }
            if (TextUtils.isEmpty(product!!.learningtarget)) {
                tvTaret.setVisibility(View.GONE)
            } else {
                tvTaret.setVisibility(View.VISIBLE)
                targetInit(product!!.learningtarget)
            }
            // Only the header is hidden here; the WebView below still loads whatever getHtmlData
            // returns.
            if (TextUtils.isEmpty(product!!.description)) {
                tvType.setVisibility(View.GONE)
            } else {
                tvType.setVisibility(View.VISIBLE)
            }
            System.out.println("product!!.description==" + product!!.description)
            // A null base URL loads the wrapped HTML as inline data.
            webview.loadDataWithBaseURL(null, Utils.getHtmlData(product!!.description), "text/html", "utf-8", null)
        }

        // Cancels the timer before dismissing so no tick runs against the closing dialog.
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                timer.cancel()
                dialog!!.dismiss()
            }
        })
        tvBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                timer.cancel()
                dialog!!.dismiss()
                // Opened after dismissal with productId, which is 0 when no product was supplied.
                OpenHandler.startOrderCommitActivity(activity, productId)
            }
        })
        // Pins the dialog to the bottom edge at full width, so it appears as a bottom sheet.
        val dialogWindow = dialog!!.getWindow()
        val lp = dialogWindow!!.getAttributes()
        lp!!.gravity = Gravity.BOTTOM
        lp!!.width = android.app.ActionBar.LayoutParams.MATCH_PARENT
        dialogWindow!!.setAttributes(lp)
        return dialog!!
    }

    fun initWebView() {
        // Must run after webview is assigned in onCreateDialog; it enables JavaScript and installs
        // the two clients defined below.
        settings = webview!!.getSettings()
        settings!!.setJavaScriptEnabled(true)
        webview!!.setWebViewClient(MyWebViewClient())
        webview!!.setWebChromeClient(MyWebChromeClient())
        // setMixedContentMode only exists from API 21, so older devices keep their default
        // handling.
        if (Build.VERSION.SDK_INT >= 21) {
            webview!!.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }
    }

    /**
     * 初始化体验
     */
    fun experienceInit(experience: String) {
        // The adapter starts empty and receives its items through setNewData once the string has
        // been split.
        val businessAdapter = BusinessAdapter(App.instance!!, ArrayList<MultiItemEntity>())
        // Row direction with wrapping and start justification lets the labels flow left to right
        // and onto new lines, like tags.
        val layoutManager = FlexboxLayoutManager(App.instance)
        //设置主轴排列方式
        layoutManager.setFlexDirection(FlexDirection.ROW)
        //设置是否换行
        layoutManager.setFlexWrap(FlexWrap.WRAP)
        //设置子View在主轴上的对齐方式
        layoutManager.setJustifyContent(JustifyContent.FLEX_START)
        experienceRecy.setLayoutManager(layoutManager)
        experienceRecy.setAdapter(businessAdapter)
        // For example, "a,b" gives two items, and "a," gives "a" plus an empty label, since split
        // keeps trailing empty parts.
        val datas = experience.split(",")
        val data = ArrayList<MultiItemEntity>()
        for (label in datas) {
            data.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, label))
        }
        businessAdapter.setNewData(data)
    }

    /**
     * 初始化提供服务
     */
    fun serviceInit(service: String) {
        // Shows the services in a two-column grid, one COMMON_TYPE_ITEM_7 entity per
        // comma-separated part.
        val businessAdapter = BusinessAdapter(App.instance!!, ArrayList<MultiItemEntity>())
        val gridLayoutManager = GridLayoutManager(App.instance, 2)
        serviceRecy.setLayoutManager(gridLayoutManager)
        serviceRecy.setAdapter(businessAdapter)
        val datas = service.split(",")
        val data = ArrayList<MultiItemEntity>()
        for (label in datas) {
            data.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, label))
        }
        businessAdapter.setNewData(data)
    }

    /**
     * 当前学习目标
     */
    fun targetInit(target: String) {
        // Built like serviceInit, but the items use type COMMON_TYPE_ITEM_10.
        val businessAdapter = BusinessAdapter(App.instance!!, ArrayList<MultiItemEntity>())
        val gridLayoutManager = GridLayoutManager(App.instance, 2)
        targetRecy.setLayoutManager(gridLayoutManager)
        targetRecy.setAdapter(businessAdapter)
        val datas = target.split(",")
        val data = ArrayList<MultiItemEntity>()
        for (label in datas) {
            data.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, label))
        }
        businessAdapter.setNewData(data)
    }

    /**
     * Keeps page dialogs and console output from reaching the user.
     */
    inner class MyWebChromeClient : WebChromeClient() {
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            // 屏蔽网页的alert弹窗
            result?.confirm()
            // Returning true after confirm marks the alert as handled, so no system dialog appears
            // and the page script carries on.
            return true
        }

        /**
         * Returning true marks each console message as handled, so nothing is passed on to the
         * default handling.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            return true
        }
    }

    /**
     * Keeps every URL change inside the description view from being acted on.
     */
    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            // Returning true for every URL means links tapped in the description open nothing,
            // neither here nor in another app.
            return true
        }

        /**
         * These overrides only call super and leave default behaviour in place.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }
    }
}
