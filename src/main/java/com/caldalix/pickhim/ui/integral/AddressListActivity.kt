/*
 * Shows the user's delivery addresses, and when opened with enterType 1 it also acts as a chooser
 * that returns the tapped address to the caller as the "address" extra with RESULT_OK. The list is
 * reloaded from the server on every onResume, on pull-to-refresh and on a MSG_REFRESH_ADDRESS
 * EventBus event. Registration happens in init and is undone in onDestroy. Each address is wrapped
 * as a BaseMultiItemEntity of type COMMON_TYPE_ITEM_7 and shown through an IntegralAdapter.
 */
package com.caldalix.pickhim.ui.integral

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.AddressListResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils

import kotlinx.android.synthetic.main.activity_address_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressListActivity : BaseActivity() {
    override fun getViewLayoutId()  = R.layout.activity_address_list

    override fun init() {
        ivBack.setOnClickListener {
            finish()
        }
        tvCenterTitle.text = "收货地址"
        // Paired with the unregister in onDestroy, so events arrive only while this activity
        // exists.
        EventBusUtil.register(this)
        enterType = intent.getIntExtra("enterType",0)
        swipeRefreshLayout.setOnRefreshListener {
            receivingaddressList()
        }

        tvAdd.setOnClickListener {
            // An id of 0 opens the add screen in create mode. The onResume reload picks up the new
            // address when the user comes back.
            OpenHandler.startAddressAddActivity(getContext(),0)
        }

        listAdapter = IntegralAdapter(getContext(), arrayListOf())

        // Taps act only when enterType is 1; in browse mode they are ignored. Entries whose
        // address is null are skipped rather than returned.
        listAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if(enterType == 1){
                val entity = (listAdapter.getData().get(position) as BaseMultiItemEntity)
                val receivingaddress = entity.address
                if(receivingaddress != null){
                    val intent = Intent()
                    intent.putExtra("address",receivingaddress)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }
        })

        recycleView.setLayoutManager(LinearLayoutManager(getContext()))
        // The divider thickness is 4 dp converted to pixels for this device.
        recycleView.addItemDecoration(RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL,
            Utils.dip2px(getContext()!!,4),
            0xF0FFFF))
        listAdapter.bindToRecyclerView(recycleView)
        listAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.setAdapter(listAdapter)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also covers the return from the add or edit screen.
        receivingaddressList()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if(event.type == MessageEvent.MSG_REFRESH_ADDRESS){
            receivingaddressList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }



    fun receivingaddressList(){
        RetrofitService.getInstance().receivingaddressList()
            .enqueue(object : Callback<AddressListResponse> {
                override fun onResponse(
                    call: Call<AddressListResponse>?,
                    response: Response<AddressListResponse>?
                ) {
                    // Both callbacks hide the loading layout and stop the refresh spinner, so
                    // neither stays on screen after success or failure.
                    loading_layout.visibility = View.GONE
                    swipeRefreshLayout.isRefreshing = false
                    val baseResponse = response?.body()
                    // A missing body or missing data leaves this list empty. setNewData then
                    // clears the old rows, and the adapter's empty view is shown.
                    val arrayList = arrayListOf<MultiItemEntity>()
                    if(baseResponse != null && baseResponse.data != null){
                        val it = baseResponse.data!!.iterator()
                        while (it.hasNext()) {
                            val address = it.next()
                            arrayList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_7,address))
                        }
                    }
                    listAdapter.setNewData(arrayList)
                }

                // On failure the current rows are kept, because setNewData is not called.
                override fun onFailure(call: Call<AddressListResponse>?, t: Throwable?) {
                    loading_layout.visibility = View.GONE
                    swipeRefreshLayout.isRefreshing = false
                }
            })
    }

    lateinit var listAdapter:IntegralAdapter

    /**
     * 0 (the default) means browse mode; 1 means selection mode, which returns a tapped address.
     */
    var enterType: Int = 0
}
