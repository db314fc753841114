/*
 * Shows the user's children in a RecyclerView and re-fetches them from the server on every resume,
 * so returning from the add screen shows current data. The add row opens the add screen with id 0.
 * Delete requests arrive as EventBus MessageEvents; the activity registers in init and unregisters
 * in onDestroy. After a successful delete the whole list is fetched again. Each list response is
 * wrapped into item entities that replace the adapter's data.
 */
package com.caldalix.pickhim.ui.user

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.ChildrenListResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.EventBusUtil
import kotlinx.android.synthetic.main.activity_children_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChildrenListActivity : BaseActivity() {

    /**
     * Must be assigned in init before any list response arrives, because the list callback calls
     * setNewData on it.
     */
    lateinit var listAdapter: UserAdapter

    override fun init() {
        tvCenterTitle.text = "子女信息"
        ivBack.setOnClickListener {
            finish()
        }
        EventBusUtil.register(this)
        linAdd.setOnClickListener {
            // Id 0 makes ChildrenInfoAddActivity start in create mode.
            OpenHandler.startChildAddActivity(getContext()!!,0)
        }
        listAdapter = UserAdapter(getContext()!!, ArrayList())
        recycleView.layoutManager = LinearLayoutManager(getContext())
        recycleView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recycleView.adapter = listAdapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, which covers the first display and every return from the add
        // screen.
        getChildrenList()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_children_list
    }

    /**
     * Delivered on the main thread; event types other than the delete type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        //删除孩子信息
        if (event.type == MessageEvent.MSG_DELETE_CHIKDREN) {
            // The event's position value is the argument passed to the remove request.
            removeChildrenInfo(event.position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * After a successful remove the whole list is reloaded instead of dropping one row. Network
     * failures are silent, and a null body shows nothing.
     */
    fun removeChildrenInfo(position: Int) {
        RetrofitService.getInstance().removeChildrenInfo(position)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                    }

                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        val response = response?.body()
                        if (response != null) {
                            showToast(response.errorMsg)
                            if (response.success) {
                                getChildrenList()
                            }
                        }
                    }
                })
    }

    fun getChildrenList() {
        RetrofitService.getInstance().getChildrenList()
                .enqueue(object : Callback<ChildrenListResponse> {
                    override fun onFailure(call: Call<ChildrenListResponse>?, t: Throwable?) {
                    }

                    override fun onResponse(call: Call<ChildrenListResponse>?,
                                            response: Response<ChildrenListResponse>?) {
                        val response = response?.body()
                        // Built fresh on each call. A null body or null data gives an empty list,
                        // which clears the view. For example, three children become three
                        // COMMON_TYPE_ITEM_9 entities.
                        val listData=ArrayList<MultiItemEntity>()
                        if (response != null &&response.data!=null) {
                            for (item in response.data) {
                                listData.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_9,item))
                            }
                        }
                        // Replaces the adapter's items rather than appending, so each fetch shows
                        // only the latest server list.
                        listAdapter.setNewData(listData)
                    }

                })
    }
}
