/*
 * Shows an order confirmation for redeeming a product with points and submits the order. init
 * reads the Product from the launching intent, fills the product views and requests the address
 * list, and a default address from that list fills the address card and addressId. The user can
 * replace that address by picking one in AddressListActivity, and the picked address comes back
 * through onActivityResult. Committing needs a nonzero addressId and a confirmed dialog. It then
 * sends the product id and addressId, and on success it opens IntegralSucActivity with the price
 * and closes this screen.
 */
package com.caldalix.pickhim.ui.integral

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Product
import com.caldalix.pickhim.data.Receivingaddress
import com.caldalix.pickhim.http.AddressListResponse
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.GlideUtil

import kotlinx.android.synthetic.main.activity_integral_commit.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegralCommitActivity : BaseActivity(), View.OnClickListener {

    /**
     * Zero means no address has been chosen yet; only initTopAddress sets it, and the commit
     * button refuses to go on while it is still zero.
     */
    var addressId: Int = 0
    lateinit var product: Product
    /**
     * Copy of product.id taken in init and sent as the product identifier by pointSaveForApi.
     */
    var id: Int = 0
    val REQUEST_CODE_ADDRESS: Int = 1

    override fun init() {
        tvCenterTitle.text = "确认订单"
        ivBack.setOnClickListener(this)
        linAddress.setOnClickListener(this)
        tvCommit.setOnClickListener(this)
        // The extra must be present and be a Product, otherwise this cast throws during init.
        product = intent.getSerializableExtra("product") as Product
        id = product.id
        tvTitle.text = product.name
        tvIntegral.text = product.price.toString()
        // Only the first entry of the comma-separated pictures is shown, so "a.jpg,b.jpg" gives
        // "a.jpg"; with empty pictures an empty string is passed to GlideUtil.
        var img = ""
        if (!TextUtils.isEmpty(product.pictures)) {
            img = product.pictures.split(",")[0]
        }
        GlideUtil.loaderImage(getContext(), img, ivIntegralImg)

        receivingaddressList()
    }

    fun receivingaddressList(){
        RetrofitService.getInstance().receivingaddressList().enqueue(object : Callback<AddressListResponse> {
            override fun onResponse(call: Call<AddressListResponse>?, response: Response<AddressListResponse>?) {
                // The loading layout is hidden on both a response and a failure.
                loading_layout.visibility = View.GONE
                val result = response?.body()
                if(result != null && result.data != null){
                    // Every address with isdefault 1 is applied in turn, so if several match, the
                    // last one stays on screen; with no match the no-address view stays as laid
                    // out.
                    for (adr in result.data){
                        if(adr.isdefault == 1){
                            initTopAddress(adr)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<AddressListResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
            }
        })
    }

    /**
     * Used by both the startup load and the picker result, so a picked address overwrites the
     * default one and its id.
     */
    fun initTopAddress(adr: Receivingaddress) {
        addressId = adr.id
        tvNoAddress.visibility = View.GONE
        consAddress.visibility = View.VISIBLE
        deliveryName.text = "收货人： ${adr.receiver}"
        deliveryPhone.text = adr.telephone
        deliveryAds.text = "收货地址： ${adr.province}${adr.city}${adr.area}${adr.address}"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without data, leaves the current address unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_ADDRESS) {
                // 选中地址
                val address = data.getSerializableExtra("address") as Receivingaddress
                initTopAddress(address)
            }
        }
    }

    override fun onClick(v: View) {
        when(v){
            ivBack -> this.finish()
            linAddress ->{
                val intent = Intent(getContext(), AddressListActivity::class.java)
                // The request code sent here is matched in onActivityResult to route the picked
                // address back into initTopAddress.
                intent.putExtra("enterType", 1)
                startActivityForResult(intent, REQUEST_CODE_ADDRESS)
            }
            tvCommit ->{
                if(addressId == 0){
                    showToast("收货地址不能为空！")
                    return
                }
                // The order is placed only when the dialog callback reports true.
                OpenHandler.showExitDiolog("您确定要兑换吗？", getContext(), object : BaseCallback{
                    override fun onSuccess(result: Boolean) {
                        if(result){
                            pointSaveForApi()
                        }
                    }
                })
            }
        }
    }

    fun pointSaveForApi() {
        // Disabling clicks blocks a second submission while the request is pending; both callbacks
        // enable the button again, even when the body is null and nothing is shown.
        tvCommit.isClickable = false
        RetrofitService.getInstance().pointSaveForApi(id, addressId).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                tvCommit.isClickable = true
                val result = response?.body()
                if(result != null){
                    if(result.success){
                        val intent = Intent(getContext(), IntegralSucActivity::class.java)
                        // The price is passed on as the "integral" extra, and finish removes this
                        // screen so going back does not return to it.
                        intent.putExtra("integral", product.price)
                        startActivity(intent)
                        finish()
                    }else{
                        showToast(result.errorMsg)
                    }
                }
            }

            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                tvCommit.isClickable = true
            }
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_integral_commit
    }
}
