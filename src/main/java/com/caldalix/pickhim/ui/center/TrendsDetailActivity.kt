/*
 * Shows one posted work with its comment thread, and lets the viewer comment, reply to someone
 * else's comment, or delete their own. init fills the header from the CustomerWork passed in the
 * intent, then fires two requests: one reloads the work by id and redraws the header, the other
 * pages comments into NearListAdapter. quote is shared state: tapping another user's comment sets
 * it to that comment's id, publishComment uses it to pick the reply type, and a closed keyboard or
 * a successful publish resets it to 0. page holds the paging position, which refreshData resets
 * and loadMore advances before each fetch.
 */
package com.caldalix.pickhim.ui.center

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.CustomerWork
import com.caldalix.pickhim.data.EvalRecord
import com.caldalix.pickhim.data.EvalRecordType
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.CustomerWorkResponse
import com.caldalix.pickhim.http.EvalRecordResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.near.NearListAdapter
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.KeyboardChangeListener
import com.caldalix.xianmiji.http.userId
import com.jalletro.bean.Page
import kotlinx.android.synthetic.main.activity_trends_detail.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrendsDetailActivity:BaseActivity() {
    /**
     * Paging cursor whose page and pageSize go into every comment request; refreshData resets it
     * and loadMore advances it.
     */
    lateinit var page: Page
    /**
     * Id of the shown work, used as the key for reloading the work, fetching its comments and
     * saving new ones.
     */
    var sourceId:Int=0
    /**
     * Holds the default instance until init replaces it with the intent extra; each successful
     * reload replaces it with the server copy.
     */
    var customerWork:CustomerWork=CustomerWork()
    lateinit var commentAdapter: NearListAdapter
    //被回复评论的id
    var quote=0
    var type=0

    override fun init() {
        ivBack.setOnClickListener {
            finish()
        }
        tvCenterTitle.text="动态详情"
        page= Page()
        ivoPint.visibility=View.GONE
        // The cast to a non-null type throws if the extra is absent, so callers must put a
        // CustomerWork under "customerWork".
        customerWork= intent.getSerializableExtra("customerWork") as CustomerWork
        // Draws the header from the passed-in copy at once, so it shows before the reload answers.
        initTopComment()
        // Must be set before refreshData and customerWorkGetById run at the end of init, because
        // both send it.
        sourceId=customerWork.id

        commentAdapter= NearListAdapter(context,ArrayList())
        recycleView.layoutManager=LinearLayoutManager(context)
        recycleView.isNestedScrollingEnabled=false
        recycleView.isFocusable=false
        recycleView?.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        // A tap on the current user's own comment offers deletion; a tap on anyone else's switches
        // the input into reply mode.
        commentAdapter.setOnItemClickListener{adapter,_,position->
            val evalRecord:EvalRecord?=(adapter.getItem(position) as BaseMultiItemEntity).evalRecord
            if (evalRecord!=null) {
                if (com.caldalix.xianmiji.http.getUserId()==evalRecord.userId){
                    OpenHandler.showExitDiolog("是否删除自己的评论？",context,object : BaseCallback {
                        override fun onSuccess(b: Boolean) {
                                if (b) {
                                    // Deletes only when the dialog reports confirmation (b true).
                                    RetrofitService.getInstance()
                                        .removevalrecordByIds(evalRecord.id)
                                        .enqueue(object : Callback<BaseResponse> {
                                            // A failed delete is ignored and the list stays as it
                                            // was.
                                            override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
                                            }

                                            override fun onResponse(call: Call<BaseResponse?>?, response: Response<BaseResponse?>?) {
                                                val data = response?.body()
                                                if (data != null && data.success) {
                                                    // Removes the row holding the deleted record, then
                                                    // refetches the work and the list so the header
                                                    // comment count and total match.
                                                    val index = commentAdapter.data.indexOfFirst { (it as? BaseMultiItemEntity)?.evalRecord?.id == evalRecord.id }
                                                    if (index >= 0) commentAdapter.remove(index)
                                                    customerWorkGetById()
                                                    refreshData()
                                                }
                                            }

                                        })

                                }
                        }

                    })
                }else{
                    // Focuses the input and opens the keyboard, then stores the comment id in
                    // quote so the next publish is sent as a reply to it.
                    etComment.isFocusable = true
                    etComment.requestFocus()
                    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.showSoftInput(etComment, 0)
                    quote=evalRecord!!.id
                    etComment.hint = "回复"+evalRecord.nickname
                }

            }
        }
        recycleView.adapter=commentAdapter
        // When the keyboard closes, quote, typed text and hint are reset, so leaving reply mode
        // discards the draft and the next publish is a top-level comment.
        KeyboardChangeListener(this).
                setKeyBoardListener(object :KeyboardChangeListener.KeyBoardListener{
                    override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                        if (!isShow){//键盘关闭
                            quote=0
                            etComment.setText("")
                            etComment.hint="输入评论内容"
                        }
                    }
                } )
        tvPublish.setOnClickListener {
            publishComment()
        }
        refreshData()
        customerWorkGetById()
    }
    /**
     * Reloads the work by sourceId and redraws the header; the loading view is hidden on both
     * outcomes, and on failure the header is redrawn from the copy already held.
     */
    fun customerWorkGetById(){
        RetrofitService.getInstance().customerWorkGetById(sourceId)
                .enqueue(object : Callback<CustomerWorkResponse> {
                    override fun onFailure(call: Call<CustomerWorkResponse?>?, t: Throwable?) {
                        loading_layout.visibility= View.GONE
                        initTopComment()
                    }

                    override fun onResponse(call: Call<CustomerWorkResponse?>?, response: Response<CustomerWorkResponse?>?) {
                        loading_layout.visibility= View.GONE
                        val data=response?.body()
                        // A null body or null data keeps the previous customerWork, so the header
                        // never goes blank.
                        if (data!=null&&data.data!=null){
                            customerWork= data.data!!
                            initTopComment()
                        }
                    }

                })
    }

    /**
     * Fills every header view from customerWork; it runs on each reload, so the avatar click
     * listener is replaced each time.
     */
    fun initTopComment(){
        if (customerWork!=null){
            tvUserName.text=customerWork.customerName
            tvContent.text=customerWork.content
            tvComNum.text= customerWork.commentcount.toString()
            tvTime.text= customerWork.addtime
            LikeHandler().initEvalRecordListImg(context, customerWork!!.pictures,img1,img2,img3)
            // A null or empty city falls back to the fixed label 北京.
            tvUserType.text= if (customerWork.city.isNullOrEmpty()) "北京" else customerWork.city
            tvFavNum.text=customerWork.likecount.toString()
            tvComNum.text=customerWork.commentcount.toString()
            //初始化点赞状态
            LikeHandler().initLikeState(context,customerWork,tvFavNum)

            GlideUtil.loaderPhotoImage(context,customerWork.headportrait,ivImg)
            // The lambda reads customerWork.userId at click time, so it always uses the latest
            // loaded copy.
            ivImg.setOnClickListener {
                //进入用户主页
                OpenHandler.startTrendsMainActivity(this,customerWork.userId)
            }
        }
    }

    /**
     * Starts again from the first page and replaces the adapter's rows instead of appending.
     */
    fun refreshData() {
        page.setFirstPage()
        pageCommentForSource(true)
    }

    /**
     * Advances the page, then appends the next batch to the rows already shown.
     */
    fun loadMore() {
        page.nextPage()
        pageCommentForSource(false)
    }

    /**
     * Fetches one page of comments for the work, wraps each record as a COMMON_TYPE_ITEM_7 entity,
     * then replaces or appends rows depending on isRefresh.
     */
    fun pageCommentForSource(isRefresh: Boolean) {
        RetrofitService.getInstance().pageCommentForSource(sourceId, EvalRecordType.evalRecord_work, page.page, page.pageSize)
                .enqueue(object : Callback<EvalRecordResponse> {
                    override fun onFailure(call: Call<EvalRecordResponse?>?, t: Throwable?) {
                        loading_layout.visibility= View.GONE
                    }

                    override fun onResponse(call: Call<EvalRecordResponse?>?, response: Response<EvalRecordResponse?>?) {
                        loading_layout.visibility= View.GONE
                        val data = response?.body()
                        if (data != null && data?.data != null) {
                            val newData = ArrayList<MultiItemEntity>()
                            val records: ArrayList<EvalRecord> = data.data!!.records ?: ArrayList()
                            // The total label updates even when the page holds no records.
                            tvTotalNum.text="全部 （"+data?.data!!.total+"）"
                            // With an empty page nothing in the adapter changes, neither the rows
                            // nor the load-more state.
                            if (records.size > 0) {
                                records.forEach {
                                    newData.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, it))
                                }

                                if (isRefresh) {
                                    commentAdapter.setNewData(newData)
                                } else {
                                    commentAdapter.addData(newData)
                                }

                                // Ends paging once shown rows reach the server total, e.g. total
                                // 25 and pageSize 10: after pages one and two 10 and 20 are below
                                // 25 so loading continues, and after page three 25 >= 25 ends it.
                                if (commentAdapter.data.size >= data.data!!.total!!) {
                                    commentAdapter.loadMoreEnd()
                                } else {
                                    commentAdapter.loadMoreComplete()
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Sends the typed text as a new comment, or as a reply when quote is nonzero.
     */
    fun publishComment() {
        val etText = etComment.editableText.toString()
        // Empty text is rejected with a toast and nothing is sent.
        if (TextUtils.isEmpty(etText)){
            showToast("评论内容不能为空！")
            return
        }
        LikeHandler().evalrecordSave(sourceId,
                if(quote!=0){
                    EvalRecordType.evalRecord_evalrecordself
                }else{
                    EvalRecordType.evalRecord_work
                },etText,quote,0,0,"",object : BaseCallback {
            // After a successful save, clears reply state and text, reloads from the first page so
            // the new comment appears, and closes the keyboard.
            override fun onSuccess(b: Boolean) {
                if (b){
                    quote=0
                    etComment.setText("")
                    refreshData()
                    hideBoard()
                }
            }

        })
    }

    fun hideBoard() {
        val imm: InputMethodManager = etComment.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager// 隐藏软键盘
        // Hides the keyboard using the window token of the view that currently has focus.
        imm.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_trends_detail
    }
}
