/*
 * Lists the user's article browse records and lets each row be swiped to reveal a delete button.
 * The swipe menu creator adds the button for rows of the item type that getForCmsBrowseRecord
 * builds. The click listener confirms with a dialog, asks LikeHandler to remove the record, and
 * calls getForCmsBrowseRecord again once removal succeeds. That method replaces the whole adapter
 * list on each response, with no paging, and shows or hides the empty view by the resulting row
 * count.
 */
package com.caldalix.pickhim.ui.user

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.http.ArticleResponse1
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.find.FindListAdapter
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import kotlinx.android.synthetic.main.fragment_swip_recycleview.*

import retrofit2.Call
import retrofit2.Response

class UserCmsHisFragment:BaseFragment(){

    lateinit var hisAdapter:FindListAdapter

    /**
     * The third parameter is compared with item type constants rather than used as a row index.
     * Every row built by getForCmsBrowseRecord uses COMMON_TYPE_ITEM_0, so each such row gets the
     * delete button, while a row of any other type would get no menu.
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        val width = resources.getDimensionPixelSize(R.dimen.delete_width)
        val deleteItem = SwipeMenuItem(context)
                .setText("删除")// 文字。
                .setTextColor(Color.WHITE)// 文字颜色。
                .setBackgroundColor(Color.RED) // 背景色。
                .setTextSize(15) // 文字大小。
                .setWidth(width) // 宽度。
                .setHeight(MATCH_PARENT)  // 高度。
        when(position){
            BaseMultiItemEntity.COMMON_TYPE_ITEM_0 ->rightMenu.addMenuItem(deleteItem)// 在Item右侧添加一个菜单。
        }
    }

    private val mMenuItemClickListener = SwipeMenuItemClickListener { menuBridge ->
        menuBridge.closeMenu()

        val adapterPosition = menuBridge.adapterPosition // RecyclerView的Item的position。
        // Only one button is added to the menu, so 0 is the delete button and other indexes are
        // ignored.
        if (menuBridge.position == 0){ // 菜单中按钮的position
            // Items are cast back to BaseMultiItemEntity, the type getForCmsBrowseRecord puts into
            // the list. A row without an article does nothing when its button is tapped.
            val item = hisAdapter.data[adapterPosition] as BaseMultiItemEntity
            val article = item.article
            if(article!=null){
                // Deletion starts only after the dialog reports true.
                OpenHandler.showExitDiolog("确定删除此条浏览记录？", context!!,object : BaseCallback{
                    override fun onSuccess(it: Boolean) {
                        if (it) {
                            LikeHandler().removeArticleRecordById(article.id,object : BaseCallback{
                                override fun onSuccess(it: Boolean) {
                                    if (it) {
                                        // The list is fetched again instead of the row being
                                        // removed locally, so it matches what the server returns
                                        // after the removal. A removal that does not report true
                                        // leaves the list as it is.
                                        getForCmsBrowseRecord()
                                    }
                                }
                            })
                        }
                    }
                })
            }
        }
    }

    override fun getViewLayoutId(): Int = R.layout.fragment_swip_recycleview

    override fun init() {
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL, Utils.dip2px(context!!, 4), 0xf0ffff))
        hisAdapter = FindListAdapter(context, mutableListOf())
        hisAdapter.setNewEnterType(1)
        recycleView.setSwipeMenuCreator(mSwipeMenuCreator)
        recycleView.setSwipeMenuItemClickListener(mMenuItemClickListener)
        recycleView.adapter = hisAdapter

        // Pull-to-refresh repeats the same single request, since there is no page state to reset.
        swipeRefreshLayout.setOnRefreshListener { getForCmsBrowseRecord() }

        getForCmsBrowseRecord()

        // The text is set on the view found in the fragment's root view. Its visibility is changed
        // only in the response callback.
        val emptyView = view!!.findViewById<TextView>(R.id.tv_empty)
        emptyView.text = getString(R.string.empty_his_news)
    }

    fun getForCmsBrowseRecord(){
        RetrofitService.getInstance().getForCmsBrowseRecord().enqueue(object :retrofit2.Callback<ArticleResponse1>{
            // A failed request only stops the loading and refresh indicators; the current rows and
            // the empty view stay as they were.
            override fun onFailure(call: Call<ArticleResponse1>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
            }

            override fun onResponse(call: Call<ArticleResponse1>?, response: Response<ArticleResponse1>?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                var result = response?.body()
                // Built empty up front, so a null body or null data still clears the list and
                // shows the empty view.
                var multiItemDatas = mutableListOf<MultiItemEntity>()
                if (result != null && result.data!=null){
                    var datas = result.data
                    if (datas!=null && datas.size > 0) {
                        for (article in datas) {
                            multiItemDatas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0,article))
                        }
                    }
                }
                // Replaces rather than appends, so a repeated fetch does not add to the rows of an
                // earlier one.
                hisAdapter.setNewData(multiItemDatas)
                if (hisAdapter.data.size == 0) {
                    empty_view.visibility = View.VISIBLE
                }else{
                    empty_view.visibility = View.GONE
                }
            }
        })
    }

}
