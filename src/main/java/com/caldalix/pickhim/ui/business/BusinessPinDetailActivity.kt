/*
 * Shows the detail of one pin-course entry. init reads the id extra, attaches an empty list
 * adapter, then makes one asynchronous request. The response callback fills in the title, price
 * and first picture. When there are join members, it also replaces the list with one item per
 * member, each carrying the entry's overall status. Errors leave the screen as it is.
 */
package com.caldalix.pickhim.ui.business

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.JoinMember
import com.caldalix.pickhim.http.PinOrderDetailDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.Utils
import kotlinx.android.synthetic.main.activity_business_pin_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessPinDetailActivity : BaseActivity() {

    /**
     * A missing extra gives 0, and the request is still sent with that id.
     */
    var id: Int = 0

    lateinit var listAdapter : BusinessAdapter

    override fun getViewLayoutId(): Int {
        return R.layout.activity_business_pin_detail
    }

    override fun init() {
        tvCenterTitle.text = "拼课详情"

        ivBack.setOnClickListener {
            finish()
        }

        id = intent.getIntExtra("id",0)

        recycleView.layoutManager = LinearLayoutManager(context)
        // The adapter must be set up before getSessionDetail, because the callback calls
        // setNewData on this lateinit field.
        listAdapter = BusinessAdapter(context, ArrayList())
        recycleView.adapter = listAdapter

        getSessionDetail()

    }

    /**
     * 拼课详情
     */
    fun getSessionDetail() {
        // Retrofit on Android delivers enqueue callbacks on the main thread, so the views are
        // updated directly in onResponse.
        RetrofitService.getInstance().getSessionDetail(id).enqueue(object : Callback<PinOrderDetailDataResponse> {
            override fun onResponse(call: Call<PinOrderDetailDataResponse>, response: Response<PinOrderDetailDataResponse>) {
                val body = response.body()
                // A null body or a body without data leaves the screen unchanged, and onFailure
                // ignores errors too.
                if(body != null){

                    val pindetail = body.data ?: return

                    tvTitle.text = pindetail.productName

                    tvPinPrice.text = "拼团价：" + Utils.getTwoPrice(pindetail.price)

                    var iamgurl : String
                    // Only the first of the comma-separated pictures is used: "a.jpg,b.jpg" gives
                    // "a.jpg". A null or empty value gives "".
                    iamgurl = if(!(TextUtils.isEmpty(pindetail.pictures)))pindetail.pictures.split(",")[0] else ""

                    GlideUtil.loaderImage(context,iamgurl,ivScheduleImg)

                    // With null or no members, the list keeps its earlier, initially empty,
                    // contents.
                    if(pindetail.joinMembers != null && pindetail.joinMembers!!.size > 0){

                        var arrayPins = mutableListOf<MultiItemEntity>()

                        for(joinMember in pindetail.joinMembers!!){
                            // The entry's status is written into each member object of the
                            // response before it is wrapped.
                            joinMember.pinStatus = pindetail.status
                            var itptGroup = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_14,joinMember)
                            arrayPins.add(itptGroup)
                        }

                        listAdapter.setNewData(arrayPins)

                    }

                }
            }

            override fun onFailure(call: Call<PinOrderDetailDataResponse>, t: Throwable) {
            }
        })
    }

}
