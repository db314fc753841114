/*
 * Renders search keyword chips from BaseMultiItemEntity items, picking the row layout by item type
 * and writing the item's string into that layout's title view.
 */
package com.caldalix.pickhim.ui.search

import android.content.Context

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity

class SearchAdapter(mContext: Context, datas: ArrayList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    /**
     * Each item type is tied to its own layout here, so only types 0 and 1 have a row view.
     */
    init {
        //绑定的 layout
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_search_hot1_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, R.layout.item_search_his_list)
    }


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        // Every item must be a BaseMultiItemEntity or this cast throws; after it, item is
        // smart-cast so its string can be read. Items of any other type get no text set.
        item as BaseMultiItemEntity
        val itemType: Int = item.itemType
        when (itemType) {
            BaseMultiItemEntity.COMMON_TYPE_ITEM_0 -> {
                helper.setText(R.id.tvHotTitle,item.string)
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_1 -> {
                helper.setText(R.id.tvHisTitle,item.string)
            }
        }
    }
}
