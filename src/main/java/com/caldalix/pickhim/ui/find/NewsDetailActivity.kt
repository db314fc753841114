/*
 * Shows one article fetched by the id in the launching Intent: a header image, title, time and
 * HTML body in a WebView, then up to two comments and a list of related articles in two
 * RecyclerViews. init wires the buttons and the WebView, then calls initData, which resets paging
 * and starts the detail and comment requests. The detail callback, on success or failure, then
 * starts the related-article request, so that request uses the categoryId the detail may have
 * replaced. onNewIntent reruns initData so a reused instance shows the new article, and EventBus
 * like events patch comment rows in place between register in init and unregister in onDestroy.
 */
package com.caldalix.pickhim.ui.find

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Article
import com.caldalix.pickhim.data.EvalRecord
import com.caldalix.pickhim.data.EvalRecordType
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.ArticleDetailResponse
import com.caldalix.pickhim.http.ArticleResponse
import com.caldalix.pickhim.http.EvalRecordResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_0
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_2
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_3
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page

import kotlinx.android.synthetic.main.activity_news_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsDetailActivity : BaseActivity(), View.OnClickListener {


    /**
     * Recreated by every initData, so the page number restarts and pageSize stays 2 for both list
     * requests.
     */
    lateinit var page: Page
    /**
     * Mirrors the server's collect flag for this article and picks the icon in initCollectState;
     * onClick flips it only after the server reports success.
     */
    var iscollect: Boolean = false
    /**
     * Stays null until the detail request succeeds, so sharing does nothing before that.
     */
    var detail: Article? = null
    /**
     * Starts from the Intent extra and is overwritten by the loaded detail before
     * articlePageForApi reads it.
     */
    var categoryId = 0
    var quote = 0
    /**
     * Article id used by the detail, comment, publish and collect calls.
     */
    var id = 0
    lateinit var hotAdapter: FindListAdapter
    lateinit var relAdapter: FindListAdapter
    var settings: WebSettings? = null

    override fun getViewLayoutId(): Int {
        return R.layout.activity_news_detail
    }

    override fun init() {
        EventBusUtil.register(this)
        tvCenterTitle.text = "资讯详情"
        ivBack.setOnClickListener(this)
        tvPublish.setOnClickListener(this)
        ivColllect.setOnClickListener(this)
        ivShare.setOnClickListener(this)
        initWebView()
        // The adapters are assigned after the requests start, which works because Retrofit on
        // Android delivers callbacks later on the main thread, after init returns.
        initData(intent)
        hotAdapter = FindListAdapter(context, ArrayList())
        hotRecycleView.layoutManager = LinearLayoutManager(context)
        hotRecycleView.addItemDecoration(RecyclerViewDivider(context, 0, 1, 0xF0FFFF))
        hotRecycleView.adapter = hotAdapter

        relAdapter = FindListAdapter(context, ArrayList())
        relRecycleView.layoutManager = LinearLayoutManager(context)
        relRecycleView.addItemDecoration(RecyclerViewDivider(context, 0, Utils.dip2px(context!!, 4), 0xF0FFFF))
        relRecycleView.adapter = relAdapter
    }


    /**
     * Runs on the main thread because it writes to the adapter. The cast holds because both
     * request callbacks fill the adapters only with BaseMultiItemEntity rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        //更新评论点赞状态
        if (event.type == MessageEvent.MSG_TOP_ZAN) {
            val commentTop = event.evalRecord
            for (obj in hotAdapter.data) {
                if ((obj as BaseMultiItemEntity).evalRecord.id == commentTop.id) {
                    val index = hotAdapter.data.indexOf(obj)
                    // A new entity wrapping the updated record replaces the row with the same
                    // comment id, and only that position is redrawn.
                    val baseMultiItemEntity: BaseMultiItemEntity = BaseMultiItemEntity(COMMON_TYPE_ITEM_2, commentTop)
                    hotAdapter.data.set(index, baseMultiItemEntity)
                    hotAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initData(intent)
    }


    fun initData(intent: Intent) {
        // A fresh Page with pageSize 2 keeps the comment block to two rows plus an optional more
        // row, as built in pageCommentForSource.
        page = Page()
        page.pageSize = 2
        id = intent.getIntExtra("id", 0)
        categoryId = intent.getIntExtra("categoryId", 0)
        articleDetailById()
        pageCommentForSource()
    }

    fun initWebView() {
        settings = web_content.settings
        // JavaScript has to be on for the ReadFont call made in onPageFinished to run.
        settings!!.javaScriptEnabled = true

        web_content.webViewClient = MyWebViewClient()
        web_content.webChromeClient = MyWebChromeClient()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许https页面加载http资源
            web_content.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

    }

    inner class MyWebViewClient : WebViewClient() {
        //拦截页面内的所有跳转
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            // Returning true stops every link tap inside the article from navigating the WebView
            // away from the loaded content.
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // On a successful load the spinner is hidden here rather than in the detail callback,
            // so it stays up until the HTML has finished loading.
            loading_layout.visibility = View.GONE
            // Calls the page's own ReadFont function with 16 once the document is ready; it has no
            // effect if the page defines no such function.
            web_content.loadUrl("javascript:ReadFont(16)")
        }

        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }

    }

    inner class MyWebChromeClient : WebChromeClient() {
        //屏蔽页面弹窗和控制台输出
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            // Confirming at once lets page scripts continue without an alert ever being shown.
            result?.confirm()
            return true
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            return true
        }
    }


    fun articleDetailById() {
        // The result fills the header and WebView, then always chains articlePageForApi, so
        // related articles load after the category is known.
        RetrofitService.getInstance().articleDetailById(id).enqueue(object : Callback<ArticleDetailResponse> {
            override fun onResponse(call: Call<ArticleDetailResponse>?, response: Response<ArticleDetailResponse>?) {
                // Focus and scroll go back to the top first, so an article opened through
                // onNewIntent is not shown at the previous scroll position.
                linContent.requestFocus()
                linContent.isFocusable = true
                linContent.smoothScrollTo(0, 0)
                val articleDetailResponse = response?.body()
                if (articleDetailResponse != null && articleDetailResponse.data != null) {
                    detail = articleDetailResponse.data!!
                    if (detail != null) {
                        categoryId = detail!!.categoryId
                        if (!TextUtils.isEmpty(detail!!.picture)) {
                            // picture is a comma list and only the first entry is shown; for
                            // example "a.jpg,b.jpg" loads a.jpg. A non-empty string always splits
                            // into at least one part.
                            val split = detail!!.picture.split(",");
                            if (split.size > 0) {
                                imgTop.visibility = View.VISIBLE
                                GlideUtil.loaderImage(context, split[0], imgTop)
                            }
                        }
                        iscollect = detail!!.iscollect
                        initCollectState()
                        tvTitle.text = detail!!.title
                        tvTime.text = detail!!.addtime


                        // No base URL is given, so relative links in the HTML have nothing to
                        // resolve against.
                        web_content.loadDataWithBaseURL(null, Utils.getHtmlData(detail!!.content), "text/html", "utf-8", null);

                    }
                } else {
                    // With no detail data no page load will fire onPageFinished, so the spinner is
                    // hidden here.
                    loading_layout.visibility = View.GONE
                }

                articlePageForApi()

            }

            override fun onFailure(call: Call<ArticleDetailResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
                articlePageForApi()

            }
        })
    }


    fun initCollectState() {
        if (iscollect) {
            ivColllect.setImageResource(R.drawable.iv_comment_top_liked)
        } else {
            ivColllect.setImageResource(R.drawable.iv_comment_top_like)

        }
    }

    fun pageCommentForSource() {
        // Reused after a successful publish to refresh the first page of comments for this
        // article.
        RetrofitService.getInstance().pageCommentForSource(id, EvalRecordType.evalRecord_cms, page.page, page.pageSize).enqueue(object : Callback<EvalRecordResponse> {
            override fun onResponse(call: Call<EvalRecordResponse>?, response: Response<EvalRecordResponse>?) {
                val evalRecordResponse = response?.body()
                val list: MutableList<MultiItemEntity> = ArrayList()
                if (evalRecordResponse != null && evalRecordResponse.data != null) {
                    val records = evalRecordResponse.data?.records as ArrayList<EvalRecord>?
                    if (records != null && records.size > 0) {
                        records.forEach {
                            list.add(BaseMultiItemEntity(COMMON_TYPE_ITEM_2, it))
                        }
                        // When the server holds more than the two fetched comments, a
                        // COMMON_TYPE_ITEM_3 row carrying the article id is appended; for example,
                        // total 5 gives two comment rows and one such row.
                        if (evalRecordResponse.data!!.total > 2) {
                            list.add(BaseMultiItemEntity(COMMON_TYPE_ITEM_3, id))
                        }
                    }
                }
                // An empty or missing response replaces any earlier rows with an empty list, while
                // onFailure leaves the current rows untouched.
                hotAdapter.setNewData(list)

            }

            override fun onFailure(call: Call<EvalRecordResponse>?, t: Throwable?) {


            }

        })
    }

    fun articlePageForApi() {
        // Sends the same page and size as the comment request, so it asks for two articles in the
        // current categoryId, with an empty string as the last argument.
        RetrofitService.getInstance().articlePageForApi(page.page, page.pageSize, categoryId, "").enqueue(object : Callback<ArticleResponse> {
            override fun onResponse(call: Call<ArticleResponse>?, response: Response<ArticleResponse>?) {
                val articleResponse = response?.body()
                val list: MutableList<MultiItemEntity> = ArrayList()
                if (articleResponse != null && articleResponse.data != null) {
                    val records = articleResponse.data?.records as ArrayList<Article>?
                    if (records != null && records.size > 0) {
                        records.forEach {
                            list.add(BaseMultiItemEntity(COMMON_TYPE_ITEM_0, it))
                        }
                    }
                }
                // As with comments, a missing body clears the related list, and onFailure keeps
                // whatever was shown before.
                relAdapter.setNewData(list)
            }

            override fun onFailure(call: Call<ArticleResponse>?, t: Throwable?) {

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the WebView when the screen goes away and stops EventBus delivery to this
        // instance.
        web_content.destroy()
        EventBusUtil.unregister(this)
    }

    override fun onPause() {
        super.onPause()
    }


    fun hideBoard() {
        if (et_comment.context == null) {
            return
        }
        val imm = et_comment.context.getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the window token of whatever view currently has focus in this Activity.
        imm.hideSoftInputFromWindow(currentFocus.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS) //隐藏软键盘（只是隐藏当前Activity上的软键盘）
    }

    override fun onClick(v: View) {
        if (v == ivBack) {
            finish()
        } else if (v == ivShare) {
            // The title is passed as both the first and second text, with empty strings for the
            // last two arguments.
            detail?.let { OpenHandler.openShareActivity(context, it.title, it.title, "", "") }
        } else if (v == tvPublish) {
            val content = et_comment.editableText.toString()
            // Blank input is rejected with a toast before any request is sent.
            if (TextUtils.isEmpty(content)) {
                showToast("评论内容不能为空！")
                return
            } else {
                // On a successful save the input is cleared, quote goes back to 0, the keyboard is
                // hidden and the comments are fetched again so the new comment can appear.
                LikeHandler().evalrecordSave(id, EvalRecordType.evalRecord_cms, content, 0, 0, 0,"",object : BaseCallback {
                    override fun onSuccess(success: Boolean) {
                        if (success) {
                            quote = 0
                            et_comment.setText("")
                            hideBoard()
                            pageCommentForSource()
                        }
                    }
                })
            }
        } else if (v == ivColllect) {
            // The current flag picks remove or save, and the icon changes only after the server
            // confirms, so a failed call leaves the old state shown.
            if (iscollect) {
                LikeHandler().removeByStoreUser(id, "cms", object : BaseCallback {
                    override fun onSuccess(success: Boolean) {
                        if (success) {
                            //取消收藏成功
                            iscollect = false
                            initCollectState()
                        }
                    }
                })
            } else {
                LikeHandler().collectSave(id, "cms", object : BaseCallback {
                    override fun onSuccess(success: Boolean) {
                        if (success) {
                            iscollect = true
                            initCollectState()
                        }
                    }
                })
            }
        }
    }

}
