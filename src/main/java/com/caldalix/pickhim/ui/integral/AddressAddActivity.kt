/*
 * Lets the user create a new delivery address or edit an existing one, with the mode chosen by the
 * "id" intent extra: a positive id loads the stored address into the form, and zero or a missing
 * extra means a new address. At start the province/city/area tree is read from a bundled JSON
 * asset into three aligned lists that feed a three-column option picker, which writes the chosen
 * names into the province, city and area fields. Saving validates the form, disables the save
 * button while the request runs, and calls the update or create endpoint depending on id. The
 * screen closes only on a successful reply.
 */
package com.caldalix.pickhim.ui.integral

import android.graphics.Color
import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.AddressInfoPO
import com.caldalix.pickhim.data.PCACodePO
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.ReceivingaddressResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.utils.Utils

import kotlinx.android.synthetic.main.activity_add_address.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressAddActivity : BaseActivity(), View.OnClickListener {

    override fun getViewLayoutId() = R.layout.activity_add_address

    override fun init() {
        ivBack.setOnClickListener(this)
        etArea.setOnClickListener(this)
        tvSave.setOnClickListener(this)
        // id must be set before receivingaddressGetById runs, because that request sends it; a
        // missing extra gives 0, which selects add mode.
        id = intent.getIntExtra("id",0)
        // The picker lists are filled synchronously here, so they are complete before any click
        // can open the picker.
        initAddressPicker()
        if(id > 0){
            tvCenterTitle.text = "修改地址"
            receivingaddressGetById()
        }else{
            tvCenterTitle.text = "添加新地址"
        }
    }


    /**
     * Also sets the province, city and area fields, so a save made without reopening the picker
     * still sends the loaded region. A reply with no body or no data leaves the form empty without
     * a message; only onFailure shows a toast.
     */
    fun receivingaddressGetById(){
        RetrofitService.getInstance().receivingaddressGetById(id).enqueue(object : Callback<ReceivingaddressResponse>{
            override fun onResponse(call: Call<ReceivingaddressResponse>?, response: Response<ReceivingaddressResponse>?) {
                val baseResponse = response?.body()
                if(baseResponse != null && baseResponse.data != null){
                    val address = baseResponse.data!!
                    etName.setText(address.receiver)
                    etName.setSelection(etName.text.length)

                    etPhone.setText(address.telephone)
                    province = address.province
                    city = address.city
                    area = address.area
                    // The names are joined with no separator, e.g. province "A", city "B", area
                    // "C" shows as "ABC".
                    etArea.setText(address.province + address.city + address.area)
                    etAddress.setText(address.address)
                    if(address.isdefault == 1){
                        ckDefault.setChecked(true)
                    }else{
                        ckDefault.setChecked(false)
                    }
                }
            }

            override fun onFailure(call: Call<ReceivingaddressResponse>?, t: Throwable?) {
                showToast("地址加载失败，请稍后重试")
            }
        })
    }

    /**
     * 初始化地址选择
     */
    fun initAddressPicker() {
        val areaInfo = Utils.getAssetsFileText(getContext(), "pcacode.json")
        // Each parsed province holds its cities as children, and each city holds its areas as
        // children.
        val pcaCodeList: List<PCACodePO> = Gson().fromJson<List<PCACodePO>>(areaInfo, object : TypeToken<List<PCACodePO>>() {}.type)
        // The lists stay index-aligned: provinceItems[i] pairs with cityItems[i], and
        // cityItems[i][j] pairs with areaItems[i][j]. The picker's linked columns and the
        // selection lookup depend on this.
        for (cPCACodePO in pcaCodeList) {
            val CCodePOList = ArrayList<AddressInfoPO>()
            val ACodePOList = ArrayList<List<AddressInfoPO>>()
            for (cCodePO in cPCACodePO.children) {
                // Each city is copied with only its code and name, while its areas are added as
                // the parsed objects.
                CCodePOList.add(AddressInfoPO(cCodePO.code,cCodePO.name))
                val ACodePOList2 = ArrayList<AddressInfoPO>()
                for (aCodePO2 in cCodePO.children) {
                    ACodePOList2.add(aCodePO2)
                }
                ACodePOList.add(ACodePOList2)
            }
            this.provinceItems.add(AddressInfoPO(cPCACodePO.code,cPCACodePO.name))
            cityItems.add(CCodePOList!!)
            areaItems.add(ACodePOList!!)
        }

    }

    /**
     * 地址Pick
     */
    fun showAddressPicker() {
        // The picker is rebuilt on every open. The three selected positions index the aligned
        // lists; e.g. (2, 0, 5) picks provinceItems[2], cityItems[2][0] and areaItems[2][0][5].
        val pvOptions = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
               province = provinceItems.get(options1).name
                city = cityItems.get(options1).get(option2).name
                area = areaItems.get(options1).get(option2).get(options3).name
                etArea.setText(province + city + area)
            }).setTitleText("选择城市")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<AddressInfoPO>()
        // Passing all three lists links the columns, so the city and area columns follow the
        // chosen province.
        pvOptions.setPicker(provinceItems, cityItems, areaItems)
        pvOptions.show()
    }

    override fun onClick(v: View) {
        if (v == ivBack) {
            finish()
        } else if(v == etArea){
            showAddressPicker()
        } else if(v == tvSave){
            receivingaddressSave()
        }
    }

    /**
     * 保存收货地址
     */
    fun receivingaddressSave(){
        val name = etName.editableText.toString()
        val phone = etPhone.editableText.toString()
        val address = etAddress.editableText.toString()

        // Only province is tested for the region, since the picker and the loader set city and
        // area together with it.
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)
            || TextUtils.isEmpty(province)){
            showToast("请检查信息是否全部填写完整")
            return
        }

        if(!Utils.isAllMobileNumber(phone)){
            showToast("手机号格式不正确！")
            return
        }
        // The button stays disabled until a callback runs; both onResponse and onFailure re-enable
        // it, which blocks double submission while a request is pending.
        tvSave.isClickable = false

        if(id > 0){
            // The default checkbox is sent as 1 when checked and 0 otherwise, matching the
            // isdefault value read when loading.
            RetrofitService.getInstance().
                receivingaddressUpdateById(id,name,phone,province,city,area, address, if (ckDefault.isChecked()) 1 else 0).
            enqueue(object : Callback<BaseResponse>{
                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                    tvSave.isClickable = true
                    val baseResponse = response?.body()
                    if(baseResponse != null){
                        // The server message is shown whatever the outcome, but finish runs only
                        // on success, so a rejected save keeps the form open for correction.
                        showToast(baseResponse.errorMsg)
                        if(baseResponse.success){
                           finish()
                        }
                    }
                }

                override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                    tvSave.isClickable = true
                }
            })
        }else{
            RetrofitService.getInstance().
                receivingaddressSave(name,phone,province,city,area, address, if (ckDefault.isChecked()) 1 else 0).
                enqueue(object : Callback<BaseResponse>{
                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        tvSave.isClickable = true
                        val baseResponse = response?.body()
                        if(baseResponse != null){
                            showToast(baseResponse.errorMsg)
                            if(baseResponse.success){
                                finish()
                            }
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        tvSave.isClickable = true
                    }
                })

        }
    }

    /**
     * Province list; cityItems and areaItems below nest one level deeper per step and must stay
     * aligned with it.
     */
    val provinceItems: MutableList<AddressInfoPO> = ArrayList()
    val cityItems: MutableList<List<AddressInfoPO>> = ArrayList()
    val areaItems: MutableList<List<List<AddressInfoPO>>> = ArrayList()
    var id:Int = 0
    /**
     * An empty string means no region is chosen yet; the save check relies on this.
     */
    var province:String = ""
    var city:String = ""
    var area:String = ""

}
