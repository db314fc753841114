/*
 * Renders a grouped city list in which each entry is either an index heading or a city row, chosen
 * by its item type. The init block ties each type to its own layout. convert fills only the one
 * text view of that layout.
 */
package com.caldalix.pickhim.ui.near

import android.content.Context
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity

/**
 * 按索引分组的城市列表
 */
class CityListAdapter(mContext: Context?, datas: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    init {
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_index_contact)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, R.layout.item_contact)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        // Every entry must be a BaseMultiItemEntity, or this cast throws. Entries of any other
        // item type fall through both branches and stay unfilled.
        val multiItem: BaseMultiItemEntity = item as BaseMultiItemEntity
        val itemType = multiItem.itemType
        if (itemType == BaseMultiItemEntity.COMMON_TYPE_ITEM_0) {
            helper.setText(R.id.tv_index, multiItem.string)
        } else if (itemType == BaseMultiItemEntity.COMMON_TYPE_ITEM_1) {
            // 正常城市项数据
            val city = multiItem.city ?: return

            helper.setText(R.id.tv_name, city.name)

        }
    }
}
