/*
 * Fills a vertical RecyclerView with four entries, all of type COMMON_TYPE_ITEM_10, shown through
 * CenterListAdapter. init first sets the layout manager, the divider and the adapter, then
 * replaces the adapter data with the four entries.
 */
package com.caldalix.pickhim.ui.center

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils

class CenterClassifySecFragment : BaseFragment() {
    lateinit var adapter: CenterListAdapter

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    override fun init() {
        // This list only seeds the adapter; setNewData below swaps in the real list.
        val itemList = ArrayList<MultiItemEntity>()
        adapter = CenterListAdapter(context, itemList)
        view!!.findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        // The divider gets a 4dp height converted to pixels, the colour 0xF0F0F0, and the
        // HORIZONTAL orientation constant.
        view!!.findViewById<RecyclerView>(R.id.recycleView)
            .addItemDecoration(RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL, Utils.dip2px(context!!, 4),
                0xF0F0F0))
        view!!.findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        val list = ArrayList<MultiItemEntity>()
        // The range 1..4 is inclusive, so exactly four entries are added, and none of them carries
        // any data.
        for (i in 1..4) {
            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10))
        }
        adapter.setNewData(list)
    }
}
