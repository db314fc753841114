/*
 * Shows the ads for the AD_HOME_TA name in a two-column grid. init sets up the adapter and then
 * makes a single request with getTaAD. Each returned ad becomes one COMMON_TYPE_ITEM_16 row.
 */
package com.caldalix.pickhim.ui.center

import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.AdType
import com.caldalix.pickhim.http.AdResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity

import kotlinx.android.synthetic.main.activity_refresh_recycleview.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaMoreListActivity : BaseActivity() {

    lateinit var centerListAdapter: CenterListAdapter

    override fun getViewLayoutId(): Int {
        return R.layout.activity_refresh_recycleview
    }

    override fun init() {
        tvCenterTitle.text = " Ta的喜好"
        ivBack.setOnClickListener { finish() }
        centerListAdapter = CenterListAdapter(context, arrayListOf())
        recycleView.layoutManager = GridLayoutManager(context, 2)
        recycleView.adapter = centerListAdapter
        getTaAD()
    }

    fun getTaAD() {
        RetrofitService.getInstance().getADListByName(AdType.AD_HOME_TA).enqueue(object : Callback<AdResponse> {
            // A failure only hides the spinner, so the grid keeps whatever it already held, which
            // is nothing on first load.
            override fun onFailure(call: Call<AdResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
            }

            override fun onResponse(call: Call<AdResponse>?, response: Response<AdResponse>?) {
                loading_layout.visibility = View.GONE
                val body = response?.body()
                val mData = arrayListOf<MultiItemEntity>()
                // A null body, null data or an empty list all skip the loop, so the grid is
                // cleared with an empty list.
                if (body != null && body.data != null && body.data?.size!! > 0) {
                    body.data?.forEach {
                        mData.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_16, it))
                    }
                }
                // setNewData replaces the rows rather than appending, so calling getTaAD again
                // would not duplicate ads.
                centerListAdapter.setNewData(mData)
            }

        })
    }

}
