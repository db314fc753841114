/*
 * Binds a mixed list of three row kinds, namely article cards, comment rows and a "more comments"
 * row, each kind registered to its own layout in the init block. The library calls convert for
 * every bound row, and it picks the binding by the row's itemType. Article rows either open the
 * article or, when the "isShare" setting is on, return a share string to activity and finish it.
 * Their close icon runs a dialog and a server call, then posts an event that each list answers
 * through removeArticle.
 */
package com.caldalix.pickhim.ui.find

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.makeramen.roundedimageview.RoundedImageView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.RatioImageView

/**
 * @Describe 文章列表适配器
 */
class FindListAdapter(mContext: Context?, datas: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    /**
     * Only used in share mode: when null, tapping an article in that mode does nothing.
     */
    var activity: FragmentActivity? = null
    /**
     * A value of 1 hides the close icon on article rows; any other value shows it.
     */
    var newEnterType: Int = 0
    /**
     * The property already gives Kotlin a JVM setter named setNewEnterType(int), so this function
     * needs another JVM name to avoid a signature clash; Java callers see it as enterTypeOf.
     */
    @JvmName("enterTypeOf") fun setNewEnterType(type: Int) { newEnterType = type }

    /** Removes the row of the article [articleId], if shown; for lists whose rows all hold articles. */
    fun removeArticle(articleId: Int) {
        // Casts every row, so a row of another entity class would throw here; an id that matches
        // no row yields -1 and leaves the list as it is.
        val index = data.indexOfFirst { (it as BaseMultiItemEntity).article.id == articleId }
        if (index >= 0) remove(index)
    }

    /**
     * The itemType of each entity picks one of these layouts; convert handles exactly these three
     * types.
     */
    init {
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_find_news_three)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, R.layout.item_cms_comment_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, R.layout.item_cms_comment_more)
    }

    /**
     * Views are recycled between rows, so each branch sets the visibility of every view it touches
     * instead of relying on the layout defaults.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        val multiItemEntity = item as BaseMultiItemEntity
        when (multiItemEntity.itemType) {
            BaseMultiItemEntity.COMMON_TYPE_ITEM_0 -> {
                // A row with no article is left with whatever the reused view last showed.
                val news = multiItemEntity.article ?: return
                val image1 = helper.getView<RatioImageView>(R.id.image_one)
                val image2 = helper.getView<RatioImageView>(R.id.image_two)
                val image3 = helper.getView<RatioImageView>(R.id.image_three)
                println("adapterPosition==" + helper.adapterPosition)
                val pics = news.pictures
                // The picture count picks the layout: one picture gives a single wide 16:7 image,
                // two give two 4:3 cropped images, and three or more show only the first three; an
                // empty or null list hides all images.
                if (pics != null && pics.size > 0) {
                    when {
                        pics.size == 1 -> {
                            //显示一条长图
                            image1.setHorizontalWeight(16)
                            image1.setVerticalWeight(7)
                            image1.visibility = View.VISIBLE
                            image1.scaleType = ImageView.ScaleType.FIT_CENTER
                            image2.visibility = View.GONE
                            image3.visibility = View.GONE
                            GlideUtil.loaderImage(mContext, pics[0], image1)
                        }
                        pics.size == 2 -> {
                            image1.scaleType = ImageView.ScaleType.CENTER_CROP
                            image1.setHorizontalWeight(4)
                            image1.setVerticalWeight(3)
                            image1.visibility = View.VISIBLE
                            image2.visibility = View.VISIBLE
                            // INVISIBLE rather than GONE keeps the third slot's space in the
                            // layout.
                            image3.visibility = View.INVISIBLE
                            GlideUtil.loaderImage(mContext, pics[0], image1)
                            GlideUtil.loaderImage(mContext, pics[1], image2)
                        }
                        else -> {
                            image1.scaleType = ImageView.ScaleType.CENTER_CROP
                            image1.setHorizontalWeight(4)
                            image1.setVerticalWeight(3)
                            image1.visibility = View.VISIBLE
                            image2.visibility = View.VISIBLE
                            image3.visibility = View.VISIBLE
                            GlideUtil.loaderImage(mContext, pics[0], image1)
                            GlideUtil.loaderImage(mContext, pics[1], image2)
                            GlideUtil.loaderImage(mContext, pics[2], image3)
                        }
                    }
                } else {
                    image1.visibility = View.GONE
                    image2.visibility = View.GONE
                    image3.visibility = View.GONE
                }

                helper.setText(R.id.tvTitle, news.title)
                helper.setText(R.id.tvAddTime, news.addtime)
                helper.setText(R.id.tvCommentNum, news.commentcount.toString())
                helper.setText(R.id.tvLookNum, news.scancount.toString())
                helper.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // In share mode the tap hands a result back instead of opening the
                        // article.
                        if (ConfigKeep.getBoolean("isShare", false)) {
                            // Only the first entry of the comma-separated picture string is used,
                            // or an empty string when there is none.
                            val imgs = if (!TextUtils.isEmpty(news.picture)) news.picture!!.split(",")[0] else ""
                            // Joins the fields with commas, e.g. picture "a.jpg,b.jpg", title "T",
                            // id 5 gives "information,a.jpg,T,5".
                            val shareCollectUrl: String = "information" + "," + imgs + "," + news.title + "," + news.id
                            if (activity != null) {
                                val intent1 = Intent()
                                intent1.putExtra("shareCollectUrl", shareCollectUrl)
                                activity!!.run {
                                    setResult(Activity.RESULT_OK, intent1)
                                    finish()
                                }

                            }
                        } else {
                            // A missing category falls back to source type 0.
                            var sourceType = news.articlecategory?.id
                            if (sourceType == null)
                                sourceType = 0
                            OpenHandler.startNewsDetailActivity(mContext,
                                    news.id,
                                    sourceType)
                        }
                    }

                })

                val ivClose = helper.getView<ImageView>(R.id.ivClose)
                if (newEnterType == 1) {
                    ivClose.visibility = View.GONE
                } else {
                    ivClose.visibility = View.VISIBLE
                }

                ivClose.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The dialog's answer picks the action sent to the server: true sends
                        // "delete", false sends "colsed".
                        OpenHandler.showNewsDiolog(mContext, object : BaseCallback {
                            override fun onSuccess(isSuccess: Boolean) {
                                LikeHandler().getArticleClose(news.id, if (isSuccess) "delete" else "colsed", object : BaseCallback {
                                    override fun onSuccess(isSuccess: Boolean) {
                                        // A failed server call leaves the row in place and posts
                                        // nothing.
                                        if (isSuccess) {
                                            // The event carries the closed article's id in its
                                            // position field, so each list removes its own row of
                                            // that article (removeArticle); nothing is sent if the
                                            // item is gone.
                                            if (this@FindListAdapter.data.contains(multiItemEntity))
                                                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ARTICAL_CLOSE, news.id))
                                        }
                                    }
                                })

                            }
                        })
                    }

                })
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_2 -> {
                // A comment row with no record returns before binding anything.
                val evalRecord = multiItemEntity.evalRecord
                if (evalRecord == null)
                    return
                val sourceType = 3//文章
                helper.setText(R.id.tvUserName, evalRecord.nickname)
                helper.setText(R.id.tvCommentTime, evalRecord.time)
                helper.setText(R.id.tvContent, evalRecord.content)
                // The reply count is appended to the label, e.g. 4 replies shows "回复4".
                helper.setText(R.id.tvReplyNum, "回复" + evalRecord.commentcount.toString())
                val ivHeadPortrait = helper.getView<RoundedImageView>(R.id.ivHeadPortrait)
                GlideUtil.loaderPhotoImage(mContext, evalRecord.headportrait, ivHeadPortrait)
                ivHeadPortrait.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Tapping the avatar opens the commenter's page by their user id.
                        OpenHandler.startTrendsMainActivity(mContext, evalRecord.userId)
                    }

                })
                val tvLikeNum = helper.getView<TextView>(R.id.tvLikeNum)
                // The like count view's state and behaviour are set up by LikeHandler from the
                // record.
                LikeHandler().initLikeState(mContext, evalRecord, tvLikeNum)
                helper.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // The whole row opens the comment detail, passing source type 3 along with
                        // the record itself.
                        OpenHandler.startCommmentDetailActivity(mContext, evalRecord.id, sourceType, evalRecord)
                    }

                })
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_3 -> helper.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // For this row the position field carries the source id, so a value of zero or
                    // below makes the tap do nothing.
                    if (multiItemEntity.position > 0) {
                        val intent = Intent(mContext, NewsMoreCommentActivity()::class.java)
                        // The same value is passed on as the "sourceId" extra to the more-comments
                        // screen.
                        intent.putExtra("sourceId", multiItemEntity.position)
                        mContext.startActivity(intent)
                    }
                }

            })
        }

    }
}
