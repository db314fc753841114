/*
 * Binds a mixed feed list in which each row's itemType picks both its layout, registered in init,
 * and the branch of convert that fills it. Each branch reads one payload from BaseMultiItemEntity
 * (string, evalRecord, customerWork, ad, reportContent or zanPhoto) and wires taps to OpenHandler
 * or LikeHandler. Delete taps run a chain: a confirm dialog, then a Retrofit call, then removal of
 * the matching entity only when the response reports success. Comment rows build a fresh nested
 * NearListAdapter for the liker avatars, so one class serves both the outer list and the avatar
 * strip. The shared isEdit flag is read only during binding, so changing it shows only on rows
 * bound afterwards.
 */
package com.caldalix.pickhim.ui.near

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.makeramen.roundedimageview.RoundedImageView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.data.Banner
import com.caldalix.pickhim.data.EvalRecord
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.RatioImageView
import com.caldalix.pickhim.utils.ScoreView
import com.caldalix.pickhim.utils.TagsView
import com.caldalix.pickhim.utils.Utils
import com.caldalix.xianmiji.http.userId
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor's mContext is a plain parameter and not a property, so every mContext inside
 * convert refers to the base adapter's own field.
 */
class NearListAdapter(mContext: Context?, datas: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    var callback: BaseCallback? = null
    /**
     * Controls whether the delete icon is shown on comment and work rows; it is read at bind time,
     * so the list must be refreshed for a change to appear.
     */
    var isEdit = false
    /**
     * The property isEdit already compiles to a JVM setter named setEdit, so this function needs
     * another JVM name to avoid a signature clash; Java callers see it as editOf.
     */
    @JvmName("editOf") fun setEdit(edit: Boolean) { isEdit = edit }

    /**
     * Types 3 and 9 share one layout and one branch in convert; types 2 and 5 are registered here
     * but have no branch there, so their views are inflated and left unbound.
     */
    init {
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_common_label_more_title)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, R.layout.item_near_comment_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, R.layout.item_near_activity_list)

        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, R.layout.item_near_works_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_9, R.layout.item_near_works_list)

        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, R.layout.item_near_activity_ad)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_5, R.layout.item_list_schedule1)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, R.layout.item_user_comment_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, R.layout.item_inner_comment_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_8, R.layout.item_cms_comment_more)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, R.layout.item_search_hot1_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_11, R.layout.item_evalrecord_zan_photo)
    }

    /**
     * The cast accepts only BaseMultiItemEntity; any other MultiItemEntity, or a null item, fails
     * the cast and throws.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        val entity = item as BaseMultiItemEntity

        val item_type = entity.itemType
        if (item_type == BaseMultiItemEntity.COMMON_TYPE_ITEM_0) {
            helper.setText(R.id.tvTitle, entity.string)
        } else if (item_type == BaseMultiItemEntity.COMMON_TYPE_ITEM_1) {  //评论
            // A row of this type with no evalRecord returns before any view is touched.
            val evalRecord = entity.evalRecord ?: return
            // Falls back to userName when nickname is null or empty.
            helper.setText(R.id.tvNick, if (!TextUtils.isEmpty(evalRecord.nickname)) evalRecord.nickname else evalRecord.userName)
            val view = helper.getView<RoundedImageView>(R.id.ivImg)
            GlideUtil.loaderPhotoImage(mContext, evalRecord.headportrait, view)
            view.setOnClickListener { OpenHandler.startTrendsMainActivity(mContext, evalRecord.userId) }

            //图片
            val ivImg1 = helper.getView<RatioImageView>(R.id.ivImg1)
            val ivImg2 = helper.getView<RatioImageView>(R.id.ivImg2)
            val ivImg3 = helper.getView<RatioImageView>(R.id.ivImg3)
            LikeHandler().initEvalRecordListImg(mContext, evalRecord.picture, ivImg1, ivImg2, ivImg3)

            val tvContent = helper.getView<TextView>(R.id.tvContent)
            val tvAll = helper.getView<TextView>(R.id.tvAll)
            helper.setText(R.id.tvContent, Utils.getPassMinGanCiText(evalRecord.content))
            // A null or empty city shows a fixed default city name instead.
            helper.setText(R.id.tvLoc, if (TextUtils.isEmpty(evalRecord.city)) "北京" else evalRecord.city)
            // Collapse long content to two lines and show the "all" toggle
            tvContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    tvContent.viewTreeObserver.removeOnPreDrawListener(this)
                    if (tvContent.lineCount > 2) {
                        tvContent.maxLines = 2
                        tvAll.visibility = View.VISIBLE
                    } else {
                        tvAll.visibility = View.GONE
                    }
                    return true
                }
            })
            // Expanding also waits for a one-shot pre-draw, then hides the toggle and raises
            // maxLines to 100.
            tvAll.setOnClickListener {
                tvContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        tvContent.viewTreeObserver.removeOnPreDrawListener(this)
                        tvAll.visibility = View.GONE
                        tvContent.maxLines = 100
                        return true
                    }
                })
            }

            //内推店铺卡片
            val linCard = helper.getView<LinearLayout>(R.id.linCard)
            // The store card appears only when the record carries a store; otherwise it is
            // collapsed with GONE.
            val store = evalRecord.store
            if (store != null) {
                linCard.visibility = View.VISIBLE
                val ivImg = helper.getView<RoundedImageView>(R.id.ivInnerImg)
                // Uses the first store picture's url, or the empty initial value when the list is
                // null or empty.
                var inneImg: String? = ""
                val pictures = store.storePictures
                if (pictures != null && pictures.size > 0) {
                    inneImg = pictures.get(0).url
                }
                GlideUtil.loaderImage(mContext, inneImg, ivImg)

                helper.setText(R.id.tvInnerName, store.name)
                // Utils.getStoreDis formats the record's distance behind the given prefix text.
                helper.setText(R.id.tvDis, Utils.getStoreDis("据您直线 ", evalRecord.distance))
                helper.getView<TagsView>(R.id.tagLayout).setTags1(store.tag, 10f)
                // The store's tags and score go to the custom TagsView and ScoreView, which render
                // them.
                helper.getView<ScoreView>(R.id.scoreView).getSoreText(store.score)

                linCard.setOnClickListener { OpenHandler.startStoreDetailActivity(mContext, store.id) }
                // The store name is passed as both of the first two share arguments.
                helper.getView<ImageView>(R.id.tvShare).setOnClickListener { OpenHandler.openShareActivity(mContext, store.name, store.name, "", "") }
            } else {
                linCard.visibility = View.GONE
            }

            val ivlike = helper.getView<TextView>(R.id.ivlike)
            LikeHandler().initLikeState(mContext, evalRecord, ivlike)
            val ivoPint = helper.getView<ImageView>(R.id.ivoPint)

            // The more-actions menu is hidden on the current user's own records, found by
            // comparing with the top-level userId.
            if (evalRecord.userId == userId) {
                ivoPint.visibility = View.GONE
            } else {
                ivoPint.visibility = View.VISIBLE
            }
            ivoPint.setOnClickListener { LikeHandler().morePop(mContext, evalRecord, ivoPint) }

            val ivoDelete = helper.getView<ImageView>(R.id.ivoDelete)
            if (isEdit) {
                ivoDelete.visibility = View.VISIBLE
            } else {
                ivoDelete.visibility = View.GONE
            }
            // Deletion needs two steps: the dialog callback must report true, and then the server
            // response body must report success before the list changes.
            ivoDelete.setOnClickListener { OpenHandler.showExitDiolog("确定删除此条评论？", mContext, object : BaseCallback {
                override fun onSuccess(bl: Boolean) {
                    if (bl) {
                        RetrofitService.getInstance().removevalrecordByIds(evalRecord.id)
                                .enqueue(object : Callback<BaseResponse> {
                                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                                        val body = response?.body()
                                        if (body != null && body.success) {
                                            // The entry is looked up when the response arrives, so
                                            // rows that moved since binding still remove the right
                                            // entry. A failed or unsuccessful response leaves the
                                            // row in place.
                                            val pos = data.indexOf(entity)
                                            // The entity is looked up again when the response
                                            // arrives, so the row is removed by its position at
                                            // that time.
                                            if (pos >= 0) remove(pos)
                                        }
                                    }

                                    // A network failure is ignored, so the row stays in the list.
                                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                                    }
                                })
                    }
                }
            })
            }
            // A new horizontal LinearLayoutManager and a new nested adapter are created on every
            // bind, replacing whatever the recycled view held.
            val photosView = helper.getView<RecyclerView>(R.id.photosView)
            val manager = LinearLayoutManager(mContext)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            photosView.layoutManager = manager
            // The count is cleared first so that a recycled row without liker photos shows no like
            // count.
            helper.setText(R.id.tvlikeNum, "")
            val multiItems = ArrayList<MultiItemEntity>()
            val adapter = NearListAdapter(mContext, multiItems)
            photosView.adapter = adapter

            // Each liker photo becomes a type 11 entity, so the nested adapter only ever runs the
            // last branch of convert.
            val photos: List<EvalRecord.ZanPhoto>? = evalRecord.list
            if (photos != null && photos.size > 0) {
                // The leading ellipsis appears only above 4 likes: likenum 7 gives the ellipsis,
                // then "7", then the like suffix, while likenum 3 gives "3" and the suffix.
                if (evalRecord.likenum > 4) {
                    helper.setText(R.id.tvlikeNum, "..." + evalRecord.likenum.toString() + "人赞")
                } else {
                    helper.setText(R.id.tvlikeNum, evalRecord.likenum.toString() + "人赞")
                }
                for (one in photos) {
                    multiItems.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_11, one))
                }
            }
            // The filled list is handed to the nested adapter, which refreshes the avatar strip.
            adapter.setNewData(multiItems)

            // Tapping the row opens comment detail with mode 1; the type 6 rows use mode 0 for the
            // same call.
            helper.itemView.setOnClickListener { OpenHandler.startCommmentDetailActivity(mContext, evalRecord.id, 1, evalRecord) }
        } else if (item_type == BaseMultiItemEntity.COMMON_TYPE_ITEM_3 || item_type == BaseMultiItemEntity.COMMON_TYPE_ITEM_9) {
            val customerWork = entity.customerWork
            if (customerWork != null) {
                helper.setText(R.id.tvName, customerWork.content)
                helper.setText(R.id.tvAddress, customerWork.location)
                helper.setText(R.id.tvDistance, Utils.getStoreDis("", customerWork.distance))
                val tvZan = helper.getView<TextView>(R.id.tvZan)
                LikeHandler().initLikeState(mContext, customerWork, tvZan)
                helper.setText(R.id.tvNick, customerWork.customerName)
                val ivPhoto = helper.getView<RoundedImageView>(R.id.ivPhoto)
                GlideUtil.loaderPhotoImage(mContext, customerWork.headportrait, ivPhoto)
                ivPhoto.setOnClickListener { OpenHandler.startTrendsMainActivity(mContext, customerWork.userId) }
                val ivImg = helper.getView<RatioImageView>(R.id.ivImg)
                val cPhotos = customerWork.pictures
                // pictures is a comma-separated string, and only its first entry is loaded; for
                // example "a.jpg,b.jpg" loads "a.jpg".
                if (!TextUtils.isEmpty(cPhotos)) {
                    val split = cPhotos.split(",")
                    if (split.size > 0) {
                        GlideUtil.loaderImage(mContext, split[0], ivImg)
                    }
                }
                val ivoDelete = helper.getView<ImageView>(R.id.ivoDelete)
                if (isEdit) {
                    ivoDelete.visibility = View.VISIBLE
                } else {
                    ivoDelete.visibility = View.GONE
                }
                // This uses the same confirm, request and remove-on-success flow as comment
                // deletion, calling removeCustomerWorkByIds instead.
                ivoDelete.setOnClickListener { OpenHandler.showExitDiolog("确定删除此条动态？", mContext, object : BaseCallback {
                    override fun onSuccess(bl: Boolean) {
                        if (bl) {
                            RetrofitService.getInstance().removeCustomerWorkByIds(customerWork.id)
                                    .enqueue(object : Callback<BaseResponse> {
                                        override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                                            val body = response?.body()
                                            if (body != null && body.success) {
                                                val pos = data.indexOf(entity)
                                                if (pos >= 0) remove(pos)
                                            }
                                        }

                                        override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                                        }
                                    })
                        }
                    }
                })
                }
            }
            // These steps run whether or not customerWork was present. They set the image weights
            // to 4 and 3 and wire the row tap to work detail.
            val ivImg = helper.getView<RatioImageView>(R.id.ivImg)
            ivImg.horizontalWeight = 4
            ivImg.verticalWeight = 3
            helper.itemView.setOnClickListener { OpenHandler.startTrendsDetailActivity(mContext, customerWork) }
        } else if (item_type == BaseMultiItemEntity.COMMON_TYPE_ITEM_4) {
            // Ad rows with no ad return before binding.
            val ad = entity.ad ?: return
            helper.setText(R.id.tvName, ad.name)
            val ivImg = helper.getView<RatioImageView>(R.id.ivImg)
            ivImg.scaleType = ImageView.ScaleType.CENTER_CROP
            val picturelink = ad.picturelink
            if (!TextUtils.isEmpty(picturelink)) {
                // picturelink holds a JSON array of Banner; the anonymous TypeToken subclass
                // preserves the List<Banner> generic type for Gson. Only the first banner's
                // pictureUrl is shown, and malformed JSON makes Gson throw.
                val imgs = Gson().fromJson<List<Banner>>(picturelink, object : TypeToken<List<Banner>>() {

                }.type)
                if (imgs != null && imgs.size > 0) {
                    GlideUtil.loaderImage(mContext, imgs.get(0).pictureUrl, ivImg)
                }
            }
            // The ad opens only when OpenHandler.openUserLogined returns true.
            helper.itemView.setOnClickListener {
                if (OpenHandler.openUserLogined(mContext))
                    OpenHandler.openAd(mContext, ad) }
        } else if (item_type == BaseMultiItemEntity.COMMON_TYPE_ITEM_6) {
            // This comment row binds the time, the comment count and the like count as text, but
            // shows no store card and no nested liker strip.
            val evalRecord = entity.evalRecord ?: return
            helper.setText(R.id.tvNick, if (!TextUtils.isEmpty(evalRecord.nickname)) evalRecord.nickname else evalRecord.userName)
            helper.setText(R.id.tvContent, Utils.getPassMinGanCiText(evalRecord.content))
            helper.setText(R.id.tvTime, evalRecord.time)
            helper.setText(R.id.tvComentNum, evalRecord.commentcount.toString())
            helper.setText(R.id.tvFavNum, evalRecord.likenum.toString())
            helper.setText(R.id.tvLoc, if (TextUtils.isEmpty(evalRecord.city)) "北京" else evalRecord.city)
            val view = helper.getView<RoundedImageView>(R.id.ivImg)
            GlideUtil.loaderPhotoImage(mContext, evalRecord.headportrait, view)
            view.setOnClickListener { OpenHandler.startTrendsMainActivity(mContext, evalRecord.userId) }

            //图片
            val ivImg1 = helper.getView<RatioImageView>(R.id.ivImg1)
            val ivImg2 = helper.getView<RatioImageView>(R.id.ivImg2)
            val ivImg3 = helper.getView<RatioImageView>(R.id.ivImg3)
            LikeHandler().initEvalRecordListImg(mContext, evalRecord.picture, ivImg1, ivImg2, ivImg3)

            val tvFavNum = helper.getView<TextView>(R.id.tvFavNum)
            // The like count text is set above before initLikeState receives the same TextView.
            LikeHandler().initLikeState(mContext, evalRecord, tvFavNum)
            val ivoPint = helper.getView<ImageView>(R.id.ivoPint)
            if (evalRecord.userId == userId) {
                ivoPint.visibility = View.GONE
            } else {
                ivoPint.visibility = View.VISIBLE
            }
            ivoPint.setOnClickListener { LikeHandler().morePop(mContext, evalRecord, ivoPint) }
            helper.itemView.setOnClickListener { OpenHandler.startCommmentDetailActivity(mContext, evalRecord.id, 0, evalRecord) }
        } else if (item_type == BaseMultiItemEntity.COMMON_TYPE_ITEM_7) {
            // In a reply row only the comment text is built here, and the like state is bound onto
            // ivoTop.
            val evalRecord = entity.evalRecord ?: return
            helper.setText(R.id.tvNick, if (!TextUtils.isEmpty(evalRecord.nickname)) evalRecord.nickname else evalRecord.userName)
            helper.setText(R.id.tvTime, evalRecord.time)
            helper.setText(R.id.tvLoc, if (TextUtils.isEmpty(evalRecord.city)) "北京" else evalRecord.city)
            val view = helper.getView<RoundedImageView>(R.id.ivImg)
            GlideUtil.loaderPhotoImage(mContext, evalRecord.headportrait, view)
            view.setOnClickListener { OpenHandler.startTrendsMainActivity(mContext, evalRecord.userId) }

            val tvComment = helper.getView<TextView>(R.id.tvComment)
            // When a quoted user exists, the reply prefix and that user's name come before the
            // filtered content, and the name is colored #e54116. For example, quoteUserName "A"
            // with content "hi" gives the reply prefix followed by "Ahi", with "A" highlighted.
            if (!TextUtils.isEmpty(evalRecord.quoteUserName)) {
                val name = "回复" + evalRecord.quoteUserName
                val s = name + Utils.getPassMinGanCiText(evalRecord.content)
                tvComment.text = Utils.highlight(mContext, s, evalRecord.quoteUserName, "#e54116", 0, 0)
            } else {
                tvComment.text = Utils.getPassMinGanCiText(evalRecord.content)
            }

            val ivoTop = helper.getView<TextView>(R.id.ivoTop)
            LikeHandler().initLikeState(mContext, evalRecord, ivoTop)
        } else if (item_type == BaseMultiItemEntity.COMMON_TYPE_ITEM_8) {
            // The entity's position selects the list screen to open: 1 opens comments, 2 opens
            // activities and 3 opens works.
            helper.setText(R.id.tvName, "更多")
            helper.itemView.setOnClickListener {
                var intent = Intent()
                when (entity.position) {
                    1 -> intent = Intent(mContext, NearCommentsActivity().javaClass)
                    2 -> intent = Intent(mContext, NearAcsActivity().javaClass)
                    3 -> intent = Intent(mContext, NearWorksActivity().javaClass)
                    else -> {
                    }
                }
                mContext.startActivity(intent)
            }
        } else if (item_type == BaseMultiItemEntity.COMMON_TYPE_ITEM_10) {
            // This is a toggleable tag whose background follows report.select.
            val report = entity.reportContent ?: return
            val tvHotTitle = helper.getView<TextView>(R.id.tvHotTitle)
            tvHotTitle.text = report.title
            if (report.select) {
                tvHotTitle.setBackgroundResource(R.drawable.common_tag_orange_small_corner)
            } else {
                tvHotTitle.setBackgroundResource(R.drawable.common_tag_grey_small_corner)
            }
            // Each tap flips only this report's select, so several tags can be selected at once;
            // notifyDataSetChanged rebinds every row so the backgrounds update.
            helper.itemView.setOnClickListener { view ->
                report.select = !report.select
                notifyDataSetChanged()
            }
        } else if (item_type == BaseMultiItemEntity.COMMON_TYPE_ITEM_11) {
            // These rows live in the nested avatar strip. The value named evalRecord is a
            // ZanPhoto, and its id is passed as the user to open on tap.
            val evalRecord = entity.zanPhoto ?: return
            val ivPhoto = helper.getView<RoundedImageView>(R.id.ivPhoto)
            GlideUtil.loaderPhotoImage(mContext, evalRecord.picture, ivPhoto)
            ivPhoto.setOnClickListener { OpenHandler.startTrendsMainActivity(mContext, evalRecord.id) }
        }
    }
}
