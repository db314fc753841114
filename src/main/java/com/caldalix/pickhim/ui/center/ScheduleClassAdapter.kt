/*
 * Binds a mixed list of filter rows (sort options, tag chips, subcategory names and section
 * headers) and keeps the current choices in ConfigKeep. The init block maps each row type to a
 * layout, and convert casts every item to BaseMultiItemEntity and branches on the view type. Each
 * bind works out whether a row is highlighted by comparing it with a stored value, or with
 * sortPosition for sort rows. A click therefore only writes the new value and calls
 * notifyDataSetChanged, which repaints every row. Sort and subcategory clicks also post
 * MSG_STORE_SELECT through EventBusUtil, but tag clicks do not.
 */
package com.caldalix.pickhim.ui.center

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.EventBusUtil

class ScheduleClassAdapter(context: Context?, datas: ArrayList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    /**
     * Adapter position of the highlighted sort row. It starts at 0, so the row at position 0 shows
     * as selected before any click. Within this class it changes only in the sort-row click
     * handler.
     */
    var sortPosition: Int = 0

    /**
     * Seven types share item_select_label_textview, so convert handles them in one branch and
     * tells them apart only by the preference key each one reads and writes.
     */
    init {
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_select_sort_textview)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, R.layout.item_select_label_textview)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, R.layout.item_select_childcate_textview)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, R.layout.item_common_label_title)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, R.layout.item_select_label_textview)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_5, R.layout.item_select_label_textview)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, R.layout.item_select_label_textview)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_9, R.layout.item_select_label_textview)

        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, R.layout.item_select_label_textview)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_8, R.layout.item_select_label_textview)

    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Throws ClassCastException if the list holds any MultiItemEntity that is not a
        // BaseMultiItemEntity.
        var itemEntity = item as BaseMultiItemEntity
        when (helper.itemViewType) {
            BaseMultiItemEntity.COMMON_TYPE_ITEM_0 -> {
                var ivSelect = helper.getView<ImageView>(R.id.ivSelect)
                var tvTitle = helper.getView<TextView>(R.id.tvTitle)
                tvTitle.text = itemEntity.string
                // Positions count every row, headers included. If a header sits at position 0, the
                // first sort row is at position 1, and the default sortPosition of 0 then
                // highlights no sort row.
                if (sortPosition == helper.adapterPosition) {
                    ivSelect.visibility = View.VISIBLE
                    tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseTitle))
                } else {
                    ivSelect.visibility = View.GONE
                    tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseInfo))
                }
                // The listener is set again on each bind so that it captures this row's
                // itemEntity. "sortType" stores a list position rather than an option id, so
                // adding rows above the sort rows changes which option a stored value points to.
                helper.itemView.setOnClickListener {
                    // This change is overwritten at once, because notifyDataSetChanged rebinds
                    // every row from sortPosition.
                    ivSelect.visibility = View.VISIBLE
                    sortPosition = helper.adapterPosition
                    notifyDataSetChanged()
                    ConfigKeep.putInt("sortType", sortPosition)
                    ConfigKeep.putString("sortName", itemEntity.string)
                    EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_STORE_SELECT))
                }
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_1,
            BaseMultiItemEntity.COMMON_TYPE_ITEM_4,
            BaseMultiItemEntity.COMMON_TYPE_ITEM_5,
            BaseMultiItemEntity.COMMON_TYPE_ITEM_6,
            BaseMultiItemEntity.COMMON_TYPE_ITEM_7,
            BaseMultiItemEntity.COMMON_TYPE_ITEM_8,
            BaseMultiItemEntity.COMMON_TYPE_ITEM_9->{
                var tvHotTitle = helper.getView<TextView>(R.id.tvHotTitle)
                tvHotTitle.text = itemEntity.string
                // One stored string per row type. A chip is highlighted when its text equals that
                // string, so picking a chip in a group turns off the others in the same group.
                var selectStr:String = ""
                when (helper.itemViewType) {
                    BaseMultiItemEntity.COMMON_TYPE_ITEM_1 -> {
                        selectStr=ConfigKeep.getString("score","")
                    }
                    BaseMultiItemEntity.COMMON_TYPE_ITEM_4 -> {
                        selectStr=ConfigKeep.getString("age", "")
                    }
                    BaseMultiItemEntity.COMMON_TYPE_ITEM_5 -> {
                        selectStr=ConfigKeep.getString("nianji", "")
                    }
                    BaseMultiItemEntity.COMMON_TYPE_ITEM_6 -> {
                        selectStr=ConfigKeep.getString("xueAge", "")
                    }
                    BaseMultiItemEntity.COMMON_TYPE_ITEM_7 -> {
                        selectStr=ConfigKeep.getString("teSe", "")
                    }
                    BaseMultiItemEntity.COMMON_TYPE_ITEM_8 -> {
                        selectStr=ConfigKeep.getString("activity", "")
                    }
                    BaseMultiItemEntity.COMMON_TYPE_ITEM_9 -> {
                        selectStr=ConfigKeep.getString("specialtag", "")
                    }
                }
                // The match is on text, so two chips with the same string in one group would both
                // be highlighted.
                if (selectStr == itemEntity.string) {
                    tvHotTitle.setBackgroundResource(R.drawable.common_tag_orange_lable_corner)
                    tvHotTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                } else {
                    tvHotTitle.setBackgroundResource(R.drawable.common_tag_grey_corner)
                    tvHotTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseTitle))
                }
                // The listener is set on the text view rather than itemView. Tapping a chip that
                // is already selected writes the same value again, so a choice cannot be cleared
                // here.
                tvHotTitle.setOnClickListener{
                    // The type is checked again when the click happens, using the same type-to-key
                    // mapping as the read above, so each click writes to the key that its bind
                    // read from.
                    when (helper.itemViewType) {
                        BaseMultiItemEntity.COMMON_TYPE_ITEM_1 -> {
                            ConfigKeep.putString("score",itemEntity.string)
                        }
                        BaseMultiItemEntity.COMMON_TYPE_ITEM_4 -> {
                            ConfigKeep.putString("age", itemEntity.string)
                        }
                        BaseMultiItemEntity.COMMON_TYPE_ITEM_5 -> {
                            ConfigKeep.putString("nianji", itemEntity.string)
                        }
                        BaseMultiItemEntity.COMMON_TYPE_ITEM_6 -> {
                            ConfigKeep.putString("xueAge", itemEntity.string)
                        }
                        BaseMultiItemEntity.COMMON_TYPE_ITEM_7 -> {
                            ConfigKeep.putString("teSe", itemEntity.string)
                        }
                        BaseMultiItemEntity.COMMON_TYPE_ITEM_8 -> {
                            ConfigKeep.putString("activity", itemEntity.string)
                        }
                        BaseMultiItemEntity.COMMON_TYPE_ITEM_9 -> {
                            ConfigKeep.putString("specialtag", itemEntity.string)
                        }
                    }
                    notifyDataSetChanged()
                }
            }

            BaseMultiItemEntity.COMMON_TYPE_ITEM_2->{
                var category = itemEntity.category
                // Returning early skips the whole bind, so a recycled view can keep the text,
                // colour and click listener of the row it showed before.
                if(category==null){
                    return
                }
                var tvTitle = helper.getView<TextView>(R.id.tvTitle)
                tvTitle.text= category.name
                // The default of 0 means a category whose id is 0 is shown as selected when
                // nothing has been stored yet.
                var categoryId = ConfigKeep.getInt("categoryId",0)
                if (categoryId == category.id) {
                    tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorOrange))
                } else {
                    tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseTitle))
                }
                helper.itemView.setOnClickListener{
                    // Both the id and the name are stored, but only the id decides the highlight.
                    // For example, if a category is renamed but keeps id 7, it stays highlighted.
                    ConfigKeep.putInt("categoryId", category.id)
                    ConfigKeep.putString("categoryName", category.name)
                    notifyDataSetChanged()
                    EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_STORE_SELECT))
                }

            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_3 -> {
                // Every header row in this adapter hides the layout's divider, so a recycled
                // header view never shows it.
                var divider = helper.getView<View>(R.id.divider1)
                divider.visibility = View.GONE
                helper.setText(R.id.tv_type_des,itemEntity.string)
            }
        }
    }
}
