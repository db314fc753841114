/*
 * Shows a server-paged list of teachers with pull-to-refresh, load-more and swipe-to-delete.
 * Pull-to-refresh, load-more and the add-teacher event all end in getBusinessTeacherPage. It wraps
 * each teacher record in a BaseMultiItemEntity row, updates the header count and decides whether
 * more pages remain. The shared Page object is the cursor: refreshData resets it before each
 * request, and a load-more reply advances it. Deleting asks for confirmation, calls the remove
 * endpoint, then drops the matching row.
 */
package com.caldalix.pickhim.ui.business

import android.graphics.Color
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.TeachertListBusiResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.jalletro.bean.Page

import kotlinx.android.synthetic.main.activity_business_teacherlist.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessTeacherActivity:BaseActivity(){
    /**********list 列表数据**************/
    lateinit var page: Page
    /**
     * Built in init() before it is attached to recycleView; being lateinit, any use before init()
     * runs throws.
     */
    lateinit var listAdapter: BusinessAdapter
    override fun init() {
        tvCenterTitle.text = "名师风采"
        ivBack.setOnClickListener {finish() }
        ivSearch.visibility = View.VISIBLE
        tvLableName.text = "授课老师"
        // Paired with the unregister in onDestroy; without it the bus would keep delivering events
        // to, and holding, a finished activity.
        EventBusUtil.register(this)
        ivSearch.setImageResource(R.drawable.iv_course_add)
        ivSearch.setOnClickListener { BusiOpenHandler.startBusinessTeacherActivity(context,0) }

        /************列表**************/
        page = Page()
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.addItemDecoration(DividerItemDecoration(context, android.support.v7.widget.DividerItemDecoration.VERTICAL))
        listAdapter = BusinessAdapter(context, ArrayList<MultiItemEntity>())
        swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        // The adapter calls this when the user scrolls to the end, unless loadMoreEnd has already
        // been signalled for the current data.
        listAdapter.setOnLoadMoreListener({
            loadMore()
        }, recycleView)
        //侧滑删除菜单
        recycleView.setSwipeMenuCreator (mSwipeMenuCreator)
        recycleView.setSwipeMenuItemClickListener (mMenuItemClickListener)
        recycleView.adapter = listAdapter
        // The first load takes the same path as a pull-to-refresh, so the Page is reset first.
        refreshData()
        tv_empty.text = getString(R.string.empty_busi_teacher)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent){
        if(event.type == MessageEvent.MSG_ADD_BUS_TEACHER){
            refreshData()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }
    override fun getViewLayoutId(): Int {
        return R.layout.activity_business_teacherlist
    }

    fun refreshData(){
        page.setFirstPage()
        getBusinessTeacherPage(true)
    }

    /**
     * The page counter is advanced once the next page arrives, so each load-more asks for the next
     * page of page.pageSize rows.
     */
    fun loadMore(){
        getBusinessTeacherPage(false)
    }
    fun getBusinessTeacherPage(isRefresh: Boolean){
        // A refresh asks for page.page right after setFirstPage, while a load-more asks for one
        // past the current counter. For example, with the counter at 3 a load-more requests page
        // 4, and a reply with rows moves the counter to 4.
        RetrofitService.getInstance().getBusinessTeacherPage(if(isRefresh) page.page else page.page + 1, page.pageSize)
                .enqueue(object : Callback<TeachertListBusiResponse> {
                    // On failure the spinners stop. The list and the page counter are left as
                    // they were; a failed load-more is marked failed so it can be retried.
                    override fun onFailure(call: Call<TeachertListBusiResponse>?, t: Throwable?) {
                        swipeRefreshLayout.isRefreshing = false
                        loading_layout.visibility = View.GONE
                        if(!isRefresh){
                            listAdapter.loadMoreFail()
                        }
                    }
                    override fun onResponse(call: Call<TeachertListBusiResponse>?, response: Response<TeachertListBusiResponse>?) {
                        swipeRefreshLayout.isRefreshing = false
                        loading_layout.visibility = View.GONE
                        val responseData = response?.body()
                        val list = ArrayList<MultiItemEntity>()
                        // With no body or no pageList, the header and the load-more state stay
                        // untouched, but the branches below still run with an empty list. So a
                        // refresh clears the rows.
                        if(responseData != null && responseData.data?.pageList != null){
                            tvLableName.text = "授课老师 （" + responseData.data?.pageList!!.total + ")"
                            responseData.data?.pageList!!.records?.run {
                                for (teacher in responseData.data?.pageList!!.records!!) {
                                    list .add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_4,teacher))
                                }
                            }
                            // Rows held after this reply are compared with the server total. With
                            // total 25, 20 rows shown and 5 received, 25 >= 25 ends load-more. On
                            // refresh the count starts from 0, because the old rows are about to
                            // be replaced.
                            if((if(isRefresh) 0 else listAdapter.data.size) + list.size >= responseData.data?.pageList!!.total){
                                listAdapter.loadMoreEnd()
                            }else{
                                listAdapter.loadMoreComplete()
                            }
                        }
                        // A refresh replaces all rows; a load-more appends them and only then
                        // moves the cursor forward.
                        if(isRefresh){
                            listAdapter .setNewData(list)
                        }else{
                            page.nextPage()
                            listAdapter .addData(list)
                        }
                        // Checked after the update so the empty view reflects the final row count
                        // in both refresh and load-more.
                        if(listAdapter.data.size == 0){
                            empty_view.visibility = View.VISIBLE
                        }else{
                            empty_view.visibility = View.GONE
                        }
                    }
                })
    }
    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private val mSwipeMenuCreator =  SwipeMenuCreator { leftMenu, rightMenu, viewType ->
        val width = resources.getDimensionPixelSize(R.dimen.photo_height)
        // MATCH_PARENT 自适应高度，保持和Item一样高;
        val height:Int = ViewGroup.LayoutParams.MATCH_PARENT;
        /**
         * 只给普通条目添加删除菜单。
         */
        val deleteItem = SwipeMenuItem(context)
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setBackgroundColor(Color.RED)
                .setTextSize(15)
                .setWidth(width)
                .setHeight(height)
        // Every row this screen builds uses COMMON_TYPE_ITEM_4, so each row gets the single delete
        // item on its right.
        if(viewType == BaseMultiItemEntity.COMMON_TYPE_ITEM_4){
            rightMenu.addMenuItem(deleteItem)
        }
    }

    private val mMenuItemClickListener:SwipeMenuItemClickListener = SwipeMenuItemClickListener {
        menuBridge ->
        menuBridge.closeMenu()
        // Used now to pick the teacher. After the server reply the row is found again by the
        // teacher's id before it is removed.
        val adapterPosition = menuBridge.adapterPosition
        // Delete is the only menu item, at index 0, so any other position is ignored.
        if(menuBridge.position == 0){
            val teacher = (listAdapter.data[adapterPosition] as BaseMultiItemEntity).teacher
            if (teacher != null) {
                OpenHandler.showExitDiolog("您确定要删除该教师吗？", context!!, object : BaseCallback {
                    override fun onSuccess(isSuccess: Boolean) {
                        // False means the user dismissed the confirmation, so nothing is sent.
                        if(isSuccess){
                            RetrofitService.getInstance().teacherRemove(teacher.id)
                                    .enqueue(object : Callback<BaseResponse>{
                                        override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                                            showToast("删除失败")
                                        }

                                        override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                                            val responseData= response?.body()
                                            // Any reply with a body removes the row, whatever it
                                            // reports, and shows its errorMsg as the toast text. A
                                            // reply with no body changes nothing.
                                            if(responseData != null){
                                                showToast(responseData.errorMsg)
                                                // The position captured at swipe time may be stale
                                                // once the reply arrives, since a refresh or
                                                // load-more could have changed the list. If no row
                                                // has that id, nothing is removed.
                                                val index = listAdapter.data.indexOfFirst { (it as? BaseMultiItemEntity)?.teacher?.id == teacher.id }
                                                if(index >= 0){
                                                    listAdapter.remove(index)
                                                }
                                            }
                                        }

                                    })
                        }
                    }
                })
            }
        }
    }
}
