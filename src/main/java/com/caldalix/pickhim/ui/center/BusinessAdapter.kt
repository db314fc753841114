/*
 * Binds a mixed RecyclerView list for a store's screens. Each row's view type picks a layout
 * registered in the constructor, and convert fills that layout from the matching field of the row
 * entity. Group rows (type 0) are Level0Item objects that expand or collapse their children in
 * place. The other types are BaseMultiItemEntity rows carrying a product, album picture, store,
 * teacher, pay style or plain string. Clicks lead out of the adapter: course rows open a purchase
 * bottom sheet through fm, other rows start activities via OpenHandler, and the "more" row posts
 * an event on the bus.
 */
package com.caldalix.pickhim.ui.center

import android.annotation.SuppressLint
import android.app.FragmentManager
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.makeramen.roundedimageview.RoundedImageView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.data.Level0Item
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.PriceTextView
import com.caldalix.pickhim.utils.RatioImageView
import com.caldalix.pickhim.utils.Utils

/**
 * The mContext parameter is not kept as a property, so the mContext used inside convert is the
 * base adapter's own field.
 */
class BusinessAdapter(mContext: Context, datas: ArrayList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    /**
     * Read only when a course row (type 1) is clicked, so setFm must run before then, or the click
     * throws UninitializedPropertyAccessException.
     */
    lateinit var fm: FragmentManager
    /**
     * The JvmName is needed because the property's generated setter already has the JVM signature
     * setFm(FragmentManager), and two identical signatures would clash.
     */
    @JvmName("fmOf") fun setFm(fm: FragmentManager) { this.fm = fm }
    /**
     * Every view type must be registered here before rows of that type are shown, since the type
     * value carried by each entity is what selects the inflated layout.
     */
    init {
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_business_schedule_parent)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, R.layout.item_business_schedule_child)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_11, R.layout.item_business_schedule_child_tateam)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_9, R.layout.item_business_detail_schedule_more)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, R.layout.item_business_album)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, R.layout.item_teacher_style_round)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, R.layout.item_business_recommend_pic)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_5, R.layout.item_alert_small_pop_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, R.layout.item_search_hot_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, R.layout.item_store_service_textview)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_8, R.layout.item_common_label_title)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, R.layout.item_store_target_textview)
    }

    @SuppressLint("ResourceType")
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Type 0 rows must be Level0Item and the other handled types BaseMultiItemEntity,
        // otherwise the casts below throw ClassCastException.
        when (helper.itemViewType) {
            BaseMultiItemEntity.COMMON_TYPE_ITEM_0 -> {
                val level0 = item as Level0Item
                helper.getView<ConstraintLayout>(R.id.linPrice).setOnClickListener {
                    // The position is read when the click happens, not at bind time, because
                    // expanding or collapsing earlier groups shifts the rows after them.
                    var pos = helper.adapterPosition
                    if (level0.isExpanded) {
                        collapse(pos)
                    } else {
                        expand(pos)
                    }
                }
                // The toggle listener is attached before this return, so a group without product
                // data can still be expanded or collapsed.
                val parentProd = level0.parentProd ?: return
                helper.setText(R.id.tv_name, parentProd.name)
                helper.setText(R.id.tvDes, parentProd.description)
                helper.setText(R.id.tvCourtesy, parentProd.tag)
                helper.getView<PriceTextView>(R.id.tv_price).setPrice(parentProd.price)
                val img = helper.getView<RatioImageView>(R.id.ivBg)
                var url = ""
                if (!TextUtils.isEmpty(parentProd.picture)) {
                    // Picture holds a comma-separated list and only the first entry is loaded,
                    // e.g. "a.jpg,b.jpg" gives "a.jpg".
                    url = parentProd.picture.split(",")[0]
                }
                GlideUtil.loaderImage(mContext,url,img)
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_9 -> {
                helper.itemView.setOnClickListener {
                    //点击更多课程事件
                    val entity = MessageEvent(MessageEvent.MSG_SCHEDULE_MORE)
                    EventBusUtil.postEvent(entity)
                }
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_11 -> {
                helper.itemView.setOnClickListener {
                }
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_1 -> {
                val bean = (item as BaseMultiItemEntity)
                val product = bean.product ?: return
                helper.setText(R.id.tv_name, product.name)
                helper.setText(R.id.tvSale, product.salesVolume.toString())
                // Commas become spaced bars, e.g. "new,hot" is shown as "new   |   hot".
                helper.setText(R.id.tvCourtesy, product.tag.replace(",", "   |   "))
                val ivCuXiao = helper.getView<ImageView>(R.id.ivCuXiao)
                val tvPriceOld = helper.getView<TextView>(R.id.tv_price)
                val tvPriceNew = helper.getView<TextView>(R.id.promotionPrice)
                // Strikethrough is added to the paint flags already set on this view.
                tvPriceOld.paint.flags = tvPriceOld.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                // When originalPrice is false, promotionPrice is the main price, price is shown
                // struck through and the promotion icon appears. Otherwise only price is shown.
                // Both branches set visibility so that a recycled view does not keep the previous
                // row's state.
                if (!product.originalPrice){
                    tvPriceNew.text = Utils.getTwoPrice(product.promotionPrice)
                    tvPriceOld.text = Utils.getTwoPrice(product.price)
                    ivCuXiao.visibility = View.VISIBLE
                    tvPriceOld.visibility = View.VISIBLE
                } else {
                    tvPriceNew.text = Utils.getTwoPrice(product.price)
                    ivCuXiao.visibility = View.GONE
                    tvPriceOld.visibility = View.GONE
                }
                helper.itemView.setOnClickListener {
                    // The purchase sheet opens only when openUserLogined returns true. The product
                    // reaches it as a Serializable under the key "product", and the class name is
                    // used as the fragment tag.
                    if (OpenHandler.openUserLogined(mContext)) {
                        val buyBottomSheetFragment = ScheduleBuyFragment()
                        val bundle = Bundle()
                        bundle.putSerializable("product", product)
                        buyBottomSheetFragment.arguments = bundle
                        buyBottomSheetFragment.show(fm, ScheduleBuyFragment::class.java.name)
                    }
                }
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_2 -> {
                val bean = (item as BaseMultiItemEntity)
                val storeAlbum = bean.storeAlbum ?: return
                val img = helper.getView<RatioImageView>(R.id.ivAlbumImg)
                GlideUtil.loaderImage(mContext, storeAlbum.url, img)
                helper.itemView.setOnClickListener {
                    // Opens the image viewer with 0 and this row's single album url.
                    OpenHandler.startImgsActivity(mContext, 0, storeAlbum.url)
                }
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_4 -> {
                val bean = (item as BaseMultiItemEntity)
                val store = bean.store ?: return
                helper.setText(R.id.tv_name, store.name)
                val ivScore = helper.getView<ImageView>(R.id.ivScore)
                Utils.setSoreTextBg(ivScore,store.score)
                // Appends a fixed comment-count suffix, e.g. 12 becomes "12条评论".
                helper.setText(R.id.tvStretch, store.evaluationcount.toString() + "条评论")
                val storePictures = store.storePictures
                storePictures?.let {
                    // The first store picture is the cover. A null or empty list starts no image
                    // load.
                    if (it.size > 0) {
                        val img = helper.getView<RatioImageView>(R.id.ivCover)
                        GlideUtil.loaderImage(mContext, storePictures[0].url, img)
                    }
                }
                helper.itemView.setOnClickListener {
                    OpenHandler.startStoreDetailActivity(mContext, store.id)
                }
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_3 -> {
                val bean = (item as BaseMultiItemEntity)
                val teacher = bean.teacher ?: return
                helper.setText(R.id.tvTeacName, teacher.name)
                helper.setText(R.id.tvMainDirection, teacher.maindirection)
                helper.setText(R.id.tvAge, Utils.getTeacherAge(teacher.teachingage))
                val ivTeacherPhoto = helper.getView<RoundedImageView>(R.id.ivTeacherPhoto)
                GlideUtil.loaderPhotoImage(mContext, teacher.picture, ivTeacherPhoto)
                helper.itemView.setOnClickListener {
                    OpenHandler.startTeacherDetailActivity(mContext,teacher.id)
                }
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_6 -> {
                helper.setText(R.id.tvHotTitle, (item as BaseMultiItemEntity).string)
            }
            // Types 7 and 10 use different layouts but bind the same way, since both put the
            // entity's string into tv_name.
            BaseMultiItemEntity.COMMON_TYPE_ITEM_7,BaseMultiItemEntity.COMMON_TYPE_ITEM_10 -> {
                helper.setText(R.id.tv_name, (item as BaseMultiItemEntity).string)
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_8 -> {
                // With no payStyle the label keeps whatever text the view already had.
                val style = (item as BaseMultiItemEntity).payStyle ?: return
                helper.setText(R.id.tvLabel, style.name)
            }
        }
    }
}
