/*
 * Shows one evaluation record as a header above a paged list of its replies, and lets the user
 * reply to the record or to one reply, or delete a reply of their own. init reads the record id,
 * type and a serialized record from the intent, wires the adapter and listeners, then starts the
 * header fetch and the first page load; each of their callbacks hides loading_layout. The header
 * draws from evalRecord, which the fetch replaces when the server returns data. Paging state sits
 * in page, shared by refreshData, loadMore and the paging callback. quote carries the id of the
 * reply being answered into publishComment and is cleared when the keyboard hides or a publish
 * succeeds.
 */
package com.caldalix.pickhim.ui.center

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.EvalRecord
import com.caldalix.pickhim.data.EvalRecordType
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.EvalRResponse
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
import kotlinx.android.synthetic.main.activity_comment_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 *  评价详情
 *
 * 删除自己的评论
 */

class CommentDetailActivity : BaseActivity() {

    /**
     * Id of the shown record, read from the "commentId" extra (0 if absent); used for the header
     * fetch, the reply query and as the target of new comments.
     */
    var sourceId: Int = 0

    /**
     * Id of the reply row the user chose to answer, or 0 while none is chosen; passed as is to
     * evalrecordSave.
     */
    var quote: Int = 0

    /**
     * Created in init before any paging call; refreshData resets it, loadMore advances it, and a
     * failed load-more steps it back.
     */
    lateinit var page: Page

    /**
     * Starts as the intent's record and is replaced by server data on a successful fetch; header
     * click listeners read this field at tap time, so they always use the current record.
     */
    var evalRecord: EvalRecord = EvalRecord()

    lateinit var commentAdapter: NearListAdapter

    /**
     * Only the value 3 selects the compact linCms header; every other value uses linStore.
     */
    var type:Int=0

    /**
     * Order matters here: page and evalRecord must be set before evalrecordGetById and refreshData
     * run, because their callbacks and the load-more listener use both.
     */
    override fun init() {

        ivBack.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                finish()

            }

        })

        tvCenterTitle.setText("评价详情")

        page = Page()

        sourceId = intent.getIntExtra("commentId", 0)

        type = intent.getIntExtra("type", 0)

        // The intent must carry an EvalRecord under "evalRecord"; the non-null cast throws if the
        // extra is missing.
        evalRecord = intent.getSerializableExtra("evalRecord") as EvalRecord

        commentAdapter = NearListAdapter(getContext(), ArrayList<MultiItemEntity>())

        recycleView.layoutManager = LinearLayoutManager(getContext())

        recycleView.setNestedScrollingEnabled(false)

        recycleView.isFocusable = false

        recycleView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        commentAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {

                // Rows are wrapped as BaseMultiItemEntity; a row whose evalRecord is null is
                // ignored.
                var childCom: EvalRecord? = (adapter.getItem(i) as BaseMultiItemEntity).evalRecord

                if (childCom != null) {

                    // Tapping one's own reply offers deletion and returns; tapping anyone else's
                    // reply switches the input into reply mode instead.
                    if (com.caldalix.xianmiji.http.getUserId() == childCom?.userId) {

                        OpenHandler.showExitDiolog("是否删除自己的评论？", getContext(), object : BaseCallback {
                            override fun onSuccess(sure: Boolean) {

                                if (sure) {
                                    RetrofitService.getInstance()
                                            .removevalrecordByIds(childCom.id)
                                            .enqueue(object : Callback<BaseResponse> {

                                                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                                                    // Only transport errors land here; a response with
                                                    // success false reaches onResponse and is dropped
                                                    // without a message.
                                                    showToast("删除失败，请检查网络")
                                                }

                                                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {

                                                    var response = response?.body()

                                                    if (null != response && response.success) {
                                                        // The row is looked up by the deleted comment's id
                                                        // and removed. The header is then re-fetched so its
                                                        // counts reflect the deletion.
                                                        val removedId = childCom.id
                                                        // The tapped position i may be stale once the dialog
                                                        // and request finish, because a refresh or load-more
                                                        // can reorder rows meanwhile; if the id is no longer
                                                        // present, nothing is removed.
                                                        val index = commentAdapter.getData().indexOfFirst { (it as? BaseMultiItemEntity)?.evalRecord?.id == removedId }
                                                        if (index >= 0) {
                                                            commentAdapter.remove(index)
                                                        }

                                                        evalrecordGetById()

                                                    }

                                                }

                                            })

                                }

                            }
                        })

                        return
                    }


                    // showSoftInput only takes effect on a focused view, so focus is requested
                    // first.
                    etComment.setFocusable(true)

                    etComment.requestFocus()

                    //打开软键盘

                    var imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                    imm.showSoftInput(etComment, 0)

                    // The hint and quote are both undone by the keyboard listener, so the reply
                    // target lasts only while the keyboard stays open.
                    quote = childCom.id

                    etComment.setHint("回复" + childCom.nickname)


                }


            }
        })


        recycleView.adapter = commentAdapter

        // The adapter calls this when the list scrolls to its end, until loadMoreEnd is signalled.
        commentAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMore()
            }
        }, recycleView)


        KeyboardChangeListener(this).setKeyBoardListener(object : KeyboardChangeListener.KeyBoardListener {
            override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {

                if (!isShow) {

                    // Any hide of the keyboard also discards the typed text, not just the reply
                    // target.
                    quote = 0

                    etComment.setHint("输入评论内容")
                    etComment.setText("")


                }

            }

        })

        // The header fetch and the first page load run in parallel; their callbacks may arrive in
        // either order.
        evalrecordGetById()

        tvPublish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                publishComment()

            }

        })

        refreshData()

    }

    fun initTopComment() {

        // Only the text and image fields use this snapshot; the listeners below read the field
        // itself.
        var evalRecord: EvalRecord = this.evalRecord

        if(type!=3){

            linStore.visibility=View.VISIBLE
            linCms.visibility=View.GONE

            // The more-options button is hidden on one's own record.
            if (evalRecord.userId == com.caldalix.xianmiji.http.getUserId()) {

                ivoPint.visibility = View.GONE
            } else {


                ivoPint.visibility = View.VISIBLE

            }


            ivoPint.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    var likeHandler: LikeHandler = LikeHandler()

                    likeHandler.morePop(getContext(), this@CommentDetailActivity.evalRecord, ivoPint)

                }
            })


            // TextUtils.isEmpty treats null and "" alike, so a missing nickname falls back to
            // userName.
            tvUserName.text = if (!TextUtils.isEmpty(evalRecord.nickname)) {
                evalRecord.nickname
            } else {
                evalRecord.userName
            }

            tvTime.text = evalRecord.time

            tvContent.text = evalRecord.content

            tvContent.setMaxLines(100)

            // An empty or null city shows the fixed text "北京".
            tvUserType.text = if (TextUtils.isEmpty(evalRecord.city)) "北京" else evalRecord.city
            tvFavNum.text = evalRecord.likenum.toString()
            tvComNum.text = evalRecord.commentcount.toString()


            LikeHandler().initLikeState(getContext(), evalRecord, tvFavNum)

            GlideUtil.loaderPhotoImage(getContext(), evalRecord.headportrait, ivImg)

            ivImg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    OpenHandler.startTrendsMainActivity(this@CommentDetailActivity, this@CommentDetailActivity.evalRecord.userId)
                }
            })


            LikeHandler().initEvalRecordListImg(getContext(), evalRecord.picture, img1, img2, img3)

        }else{

            linStore.visibility=View.GONE
            linCms.visibility=View.VISIBLE

            tvCmsUserName.text = if (!TextUtils.isEmpty(evalRecord.nickname)) {
                evalRecord.nickname
            } else {
                evalRecord.userName
            }

            println("tvTime=="+tvTime+"time=="+evalRecord.time)

            tvCmsTime.text = evalRecord.time

            tvCmsComment.text = evalRecord.content



            tvReNum.visibility=View.GONE
            divider1.visibility=View.GONE



            LikeHandler().initLikeState(getContext(), evalRecord, tvLike)
            GlideUtil.loaderPhotoImage(getContext(), evalRecord.headportrait, ivCmsImg)


            ivCmsImg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    OpenHandler.startTrendsMainActivity(this@CommentDetailActivity, this@CommentDetailActivity.evalRecord.userId)
                }
            })

            tvReNum.text="回复"+evalRecord.commentcount.toString()

        }


    }

    fun evalrecordGetById() {
        RetrofitService.getInstance().evalrecordGetById(sourceId)
                .enqueue(object : Callback<EvalRResponse> {
                    // On failure, the header is still drawn from the record passed in the intent.
                    // On success, it is drawn from the body's data, or from the intent record when there is none.
                    override fun onFailure(call: Call<EvalRResponse>?, t: Throwable?) {
                        loading_layout.visibility = View.GONE
                        initTopComment()
                    }

                    override fun onResponse(call: Call<EvalRResponse>?, response: Response<EvalRResponse>?) {
                        loading_layout.visibility = View.GONE
                        var response = response?.body()

                        if (null != response && response.data != null) {
                            this@CommentDetailActivity.evalRecord = response.data!!
                            // initTopComment reassigns every listener and view, so running it
                            // again only redraws the header.
                            initTopComment()
                        } else {
                            initTopComment()
                        }

                    }


                })
    }


    /**
     * 刷新数据
     */
    fun refreshData() {

        // isRefresh true makes the callback replace the rows rather than append them.
        page.setFirstPage()

        pageCommentForSource(true)

    }


    /**
     * 加载更多
     */
    fun loadMore() {

        // If this request fails, the callback decrements page.page, so the next scroll retries the
        // same page.
        page.nextPage()

        pageCommentForSource(false)

    }

    fun pageCommentForSource(isRefresh: Boolean) {

        // The reply query uses the same record type constant as publishComment, so new replies
        // fall in this list.
        RetrofitService.getInstance().pageCommentForSource(
                this@CommentDetailActivity.sourceId, EvalRecordType.evalRecord_evalrecordself, page.page, page.pageSize)
                .enqueue(object : Callback<EvalRecordResponse> {
                    override fun onFailure(call: Call<EvalRecordResponse>?, t: Throwable?) {

                        loading_layout.visibility = View.GONE
                        // A failed refresh keeps the current rows and load-more state.
                        if (!isRefresh) {
                            page.page--
                            commentAdapter.loadMoreFail()
                        }

                    }

                    override fun onResponse(call: Call<EvalRecordResponse>?, response: Response<EvalRecordResponse>?) {

                        loading_layout.visibility = View.GONE

                        var response = response?.body()

                        // With a null body or null data, the rows and the total are left as they
                        // were.
                        if (null != response && response.data != null) {

                            var nearList: ArrayList<MultiItemEntity> = ArrayList<MultiItemEntity>()

                            var data = response.data?.records

                            // When data exists its records must be non-null, otherwise this
                            // throws.
                            var dataBeans: List<EvalRecord>? = data!!

                            // The total label is rewritten from every page response, so it follows
                            // the server count, not the row count.
                            tvTotalNum.setText("全部 （" + response.data!!.total + "）")

                            // An empty page changes no rows; on a refresh the previous rows stay
                            // on screen.
                            if (dataBeans != null && dataBeans.size > 0) {

                                for (dataBean in dataBeans) {

                                    nearList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, dataBean))

                                }

                                if (isRefresh) {

                                    commentAdapter.setNewData(nearList)

                                } else {
                                    commentAdapter.addData(nearList)
                                }


                                // Example with a page size of 10 and total 23: after page 2 the
                                // adapter holds 20 < 23, so loading continues; after page 3 it
                                // holds 23 ≥ 23 and further requests stop.
                                if (commentAdapter.getData().size >= response.data!!.total) {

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
     * 发表评论
     */
    fun publishComment() {

        val content = etComment.getEditableText().toString()


        // isEmpty checks only length, so text of spaces alone is accepted.
        if (TextUtils.isEmpty(content)) {

            showToast("评论内容不能为空！")

            return
        }

        // On failure the typed text and quote stay, so the user can send again.
        LikeHandler().evalrecordSave(this@CommentDetailActivity.sourceId, EvalRecordType.evalRecord_evalrecordself, content, quote, 0, 0, "", object : BaseCallback {

            override fun onSuccess(isSuccess: Boolean) {
                if (isSuccess) {

                    this@CommentDetailActivity.quote = 0

                    etComment.setText("")

                    // Reloading from the first page makes the new reply show where the server
                    // sorts it.
                    refreshData()

                    hideBoard()


                }
            }
        })


    }


    fun hideBoard() {

        val imm = etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Assumes some view holds focus; with none, currentFocus!! throws.
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

    }

    override fun getViewLayoutId(): Int {

        return R.layout.activity_comment_detail

    }
}
