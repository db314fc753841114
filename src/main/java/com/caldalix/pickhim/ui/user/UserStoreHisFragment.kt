/*
 * Shows the user's store browsing history as a swipeable list loaded from the network. init sets
 * up the list, its swipe menu and pull-to-refresh, then starts the first load. getForBrowseRecord
 * replaces the adapter contents with whatever the server returns and shows or hides the empty
 * view. Swiping a row reveals a delete item; its click asks for confirmation, removes the record
 * remotely and reloads the whole list, so rows only ever come from the server's answer.
 */
package com.caldalix.pickhim.ui.user

import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StoreListResponse1
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserStoreHisFragment : BaseFragment() {
    override fun getViewLayoutId(): Int {
        return R.layout.fragment_swip_recycleview
    }

    /**
     * The swipe creator and click listener are attached before the adapter, so rows built by it
     * already get the menu. hisAdapter must be assigned before getForBrowseRecord runs, because
     * the network callbacks write to it.
     */
    override fun init() {
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(this@UserStoreHisFragment.context)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycleView).addItemDecoration(RecyclerViewDivider(this@UserStoreHisFragment.context, 0, Utils.dip2px(this@UserStoreHisFragment.context!!, 4), 0xF0FFFF))
        hisAdapter = UserAdapter(this@UserStoreHisFragment.context, ArrayList())
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycleView).setSwipeMenuCreator(mSwipeMenuCreator)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycleView).setSwipeMenuItemClickListener(mMenuItemClickListener)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycleView).adapter = hisAdapter
        // Pull-to-refresh reuses the same request, and both network callbacks stop the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getForBrowseRecord()
            }
        })

        getForBrowseRecord()
        requireView().findViewById<TextView>(R.id.tv_empty).text = getString(R.string.empty_his_store)
    }

    /**
     * Holds the shown rows; its data list is also what the swipe-menu click indexes by adapter
     * position.
     */
    lateinit var hisAdapter: UserAdapter

    /**
     * Loads asynchronously, and the loading overlay is hidden whether the call fails or answers.
     */
    fun getForBrowseRecord() {
        RetrofitService.getInstance().getForBrowseRecord()
                .enqueue(object : Callback<StoreListResponse1> {
                    // A failure leaves the current rows as they were, so a failed refresh keeps
                    // the previous list.
                    override fun onFailure(call: Call<StoreListResponse1>?, t: Throwable?) {
                        requireView().findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    }

                    override fun onResponse(call: Call<StoreListResponse1>?, response: Response<StoreListResponse1>?) {
                        requireView().findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                        // A null body, null data or empty data all end in an empty list; for
                        // example, a response with no stores clears the rows and shows the empty
                        // view.
                        val body = response?.body()
                        val list = ArrayList<MultiItemEntity>()
                        if (body != null) {
                            if (body.data != null) {
                                if (body.data!!.size > 0) {
                                    for (store in body.data!!) {

                                        // Every store gets the same item type, which is the type
                                        // the swipe creator checks before adding the delete item.
                                        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, store))
                                    }
                                }
                            }
                        }
                        // Replaces rather than appends, so repeated refreshes never duplicate
                        // rows.
                        hisAdapter.setNewData(list)

                        if (hisAdapter.data.size == 0) {
                            requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
                        }
                    }

                })
    }

    /**
     * The third argument is compared with the item type constant, so only COMMON_TYPE_ITEM_6 rows
     * get a right-side delete item. Its width comes from a dimension resource, and MATCH_PARENT
     * makes it as tall as the row.
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        val width = resources.getDimensionPixelSize(R.dimen.delete_width)

        val deleteItem = SwipeMenuItem(this@UserStoreHisFragment.context)
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setBackgroundColor(Color.RED)
                .setTextSize(15)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        if (position == BaseMultiItemEntity.COMMON_TYPE_ITEM_6) rightMenu.addMenuItem(deleteItem)// 在Item右侧添加一个菜单。

    }

    private val mMenuItemClickListener = SwipeMenuItemClickListener { menuBridge ->
        menuBridge.closeMenu()

        val position = menuBridge.adapterPosition // RecyclerView的Item的position。

        // Index 0 is the first right-menu item, which is the only item the creator adds: delete.
        if (menuBridge.position == 0) {
            // The cast holds for rows built by getForBrowseRecord, which only adds
            // BaseMultiItemEntity instances.
            val entity = hisAdapter.data[position] as BaseMultiItemEntity
            val store=entity.store
            if (store != null) {

                // Nothing is removed locally. Only after the user confirms and the remote removal
                // reports success is the list reloaded; a declined dialog or a failed removal
                // leaves the rows untouched.
                OpenHandler.showExitDiolog("确定删除此条浏览记录？",context!!,object :BaseCallback{
                    override fun onSuccess(isSuccess: Boolean) {
                        if (isSuccess){
                            LikeHandler().removeStoreRecordById(store.id,object :BaseCallback{
                                override fun onSuccess(isSuccess: Boolean) {
                                    if (isSuccess)
                                        getForBrowseRecord()
                                }
                            })
                        }

                    }
                })

            }
        }
    }
}
