/*
 * Fills a multi-type RecyclerView in which one adapter class renders two levels. Type 0 rows are
 * section titles whose "more" link opens a screen chosen by the title text. Type 1 and type 3 rows
 * each hold a horizontal RecyclerView driven by a new nested DownListAdapter. convert fills that
 * nested adapter with type 2 entries, one per Store, or type 4 entries, one per order. Those
 * entries render as picture cards that open a store or order detail screen when tapped.
 */
package com.caldalix.pickhim.ui.center

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_0
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_1
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_2
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_3
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity.Companion.COMMON_TYPE_ITEM_4
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.user.UserClassActivity
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.RatioImageView

class DownListAdapter(mContext: Context?, datas: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    /**
     * Each item type maps to a layout here. Types 1 and 3 share the single-recycler layout, and
     * types 2 and 4 share the gallery card layout.
     */
    init {
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_common_label_more_title)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, R.layout.fragment_single_recycleview)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, R.layout.fragment_single_recycleview)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, R.layout.item_down_gallery_pic)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, R.layout.item_down_gallery_pic)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Every entity is assumed to be a BaseMultiItemEntity, so any other MultiItemEntity in the
        // list throws ClassCastException.
        val multiItem = item as BaseMultiItemEntity
        val itemType = multiItem.itemType
        if (itemType == COMMON_TYPE_ITEM_0) {//标签说明(带更多箭头)
            helper.setText(R.id.tvLabel, multiItem.string)
            val tvMore = helper.getView<TextView>(R.id.tvMore)
            val dividerTop = helper.getView<View>(R.id.dividerTop)
            val dividerBottom = helper.getView<View>(R.id.dividerBottom)
            // Title rows show only the top divider.
            dividerBottom.visibility = View.GONE
            dividerTop.visibility = View.VISIBLE
            tvMore.setOnClickListener {
                // Routing matches the exact title text. A title other than these three leaves the
                // "more" link doing nothing.
                when (multiItem.string) {
                    "我的收藏" -> {
                        // Index 0 asks startCollectActivity for the favorites view, and index 1
                        // below asks for browsing history.
                        OpenHandler.startCollectActivity(mContext!!, 0)
                    }
                    "浏览历史" -> {
                        OpenHandler.startCollectActivity(mContext!!, 1)
                    }
                    "我的课程" -> {
                        mContext!!.startActivity(Intent(mContext, UserClassActivity::class.java))
                    }
                }
            }
        } else if (itemType == COMMON_TYPE_ITEM_1 || itemType == COMMON_TYPE_ITEM_3) {//横向滑动
            val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager

            val mList = ArrayList<MultiItemEntity>()
            // A fresh nested adapter and layout manager are built on every bind, so a recycled row
            // never keeps the previous row's strip contents.
            val mAdapter = DownListAdapter(mContext, mList)
            // bindToRecyclerView runs before setEmptyView because setEmptyView with a layout id
            // inflates against the bound RecyclerView.
            mAdapter.bindToRecyclerView(recyclerView)
            println()
            // The row's position picks the empty placeholder: 0 purchase, 1 favorites, 2 history.
            // Any other position gets no placeholder.
            when (multiItem.position) {
                0 -> {
                    mAdapter.setEmptyView(R.layout.include_empty_buy_view)
                }
                1 -> {
                    mAdapter.setEmptyView(R.layout.include_empty_collect_view)
                }
                2 -> {
                    mAdapter.setEmptyView(R.layout.include_empty_his_view)
                }
            }
            recyclerView.adapter = mAdapter

            val mList2 = ArrayList<MultiItemEntity>()
            when (multiItem.itemType) {
                COMMON_TYPE_ITEM_1 -> {
                    val storeList = multiItem.storeList
                    // A null or empty list leaves mList2 empty, so setNewData below makes the
                    // nested adapter show its empty view. For example, three stores become three
                    // type 2 cards.
                    if (storeList != null && storeList.size > 0) {
                        for (store in storeList) {
                            mList2.add(BaseMultiItemEntity(COMMON_TYPE_ITEM_2, store))
                        }
                    }
                    mAdapter.setNewData(mList2)
                }
                COMMON_TYPE_ITEM_3 -> {
                    val orderList = multiItem.orderList
                    if (orderList != null && orderList.size > 0) {
                        for (order in orderList) {
                            mList2.add(BaseMultiItemEntity(COMMON_TYPE_ITEM_4, order))
                        }
                    }
                    mAdapter.setNewData(mList2)
                }
            }


        } else if (itemType == COMMON_TYPE_ITEM_2) {
            // A type 2 entry without a store returns before any view is touched.
            val store = multiItem.store ?: return
            val ratioImageView = helper.getView<RatioImageView>(R.id.imageView)
            // Only the first store picture is loaded; with none, the image view is not given a new
            // image.
            if (store.storePictures != null && store.storePictures!!.size > 0) {
                GlideUtil.loaderImage(mContext, store.storePictures!![0].url, ratioImageView)
            }

            helper.setText(R.id.tvName, store.name)
            helper.setText(R.id.tvSchedule, store.tag)

            // Tapping the card opens the store detail screen by store id.
            helper.itemView.setOnClickListener {
                OpenHandler.startStoreDetailActivity(mContext, store.id)
            }
        } else if (itemType == COMMON_TYPE_ITEM_4) {
            val order = multiItem.order ?: return
            val imageView = helper.getView<RatioImageView>(R.id.imageView)
            if (!TextUtils.isEmpty(order.productGroupPicture)) {
                // productGroupPicture holds comma-separated URLs, and only the first is shown. For
                // example, "a.jpg,b.jpg" loads a.jpg.
                val arr = order.productGroupPicture.split(",")
                Glide.with(mContext).load(arr[0]).into(imageView)
            }
            // Order cards reuse the store card layout, with the store name in the title slot and
            // the product name in the tvSchedule slot.
            helper.setText(R.id.tvName, order.storeName)
            helper.setText(R.id.tvSchedule, order.productName)
            // Tapping an order card opens its detail screen by order id.
            helper.itemView.setOnClickListener {
                OpenHandler.startOrderDetailActivity(mContext, order.id)
            }
        }
    }
}
