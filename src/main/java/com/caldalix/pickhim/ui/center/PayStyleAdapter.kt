/*
 * Lists payment methods as rows of a single item type. Each row shows the method's name and a logo
 * loaded from the base URL joined with its logo path. A row gets the selected icon only when its
 * adapter position equals selectPosition. The setter does not notify the adapter, so callers must
 * refresh the list after changing the selection.
 */
package com.caldalix.pickhim.ui.center

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.http.RetrofitServiceManager
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.GlideUtil
import java.util.ArrayList

class PayStyleAdapter(mContext: Context, datas:ArrayList<MultiItemEntity>): BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    /**
     * -1 matches no adapter position, so no row is selected at first.
     */
    var selectPosition = -1
    /**
     * JvmName avoids a JVM signature clash with the setter generated for the selectPosition
     * property.
     */
    @JvmName("selectAt") fun setSelectPosition(position: Int) { selectPosition = position }

    init {
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_order_pay_style)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            BaseMultiItemEntity.COMMON_TYPE_ITEM_0 -> {
                // A row whose payStyle is null returns here without being bound.
                val data = (item as BaseMultiItemEntity).payStyle ?: return
                helper.setText(R.id.tvPayStyle,data.name)
                GlideUtil.loaderImage(mContext, RetrofitServiceManager.Holder.baseUrl + data.logo, helper.getView(R.id.ivPay))

                val ivSelect = helper.getView<ImageView>(R.id.ivSelect)
                if (selectPosition == helper.adapterPosition) ivSelect.setImageResource(R.drawable.iv_pay_style_sel)
                else ivSelect.setImageResource(R.drawable.iv_pay_style_nor)
            }
        }
    }
}
