/*
 * Runs a merchant sign-up screen that checks a form of company, address, contact name and phone,
 * plus two optional licence images, and posts it with RetrofitService.collaborationSave. Tapping
 * an upload button sets one of two flags and opens the Matisse picker. The chosen file comes back
 * in onActivityResult, where LikeHandler uploads it, and the flags decide whether the returned
 * path goes into license or operators. Because those flags are shared between the tap and the
 * later result, the tap must always come before the pick. While a submission is in flight, the
 * commit button is unclickable.
 */
package com.caldalix.pickhim.ui.user

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallbackUpLoad
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.ArticleType
import com.caldalix.pickhim.data.UploadFile
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.GifSizeFilter
import com.caldalix.pickhim.utils.Glide4Engine
import com.caldalix.pickhim.utils.Utils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import kotlinx.android.synthetic.main.activity_business_join.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

class BusinessJoinActivity : BaseActivity(), View.OnClickListener{

    /**
     * Request code handed to Matisse forResult when the picker is opened.
     */
    val REQUEST_CODE = 1
    /**
     * Changed by the stateGroup listener; when it is 1, collaborationSave also requires license
     * and operators to be non-empty.
     */
    var licenseStatus = 1//是否是多证合一 1是  0不是
    var licenseType = 1//営業許可 1：有  0：無
    /**
     * Stays empty until an upload succeeds, then holds the server path from UploadFile.path; it is
     * sent even when licenseStatus is 0.
     */
    var license = ""
    var operators = ""// 文件路径

    /**
     * Set in onClick just before the picker opens; after a tap on either upload button exactly one
     * is true, which routes the upload result.
     */
    var islicenseUp = false
    var isoperatorsUp = false

    override fun getViewLayoutId(): Int {
        return R.layout.activity_business_join
    }

    override fun init() {
        tvCenterTitle.text = "商家入驻"
        ivBack.setOnClickListener { finish() }

        tvAgreement.setOnClickListener(this)
        tvUplicense.setOnClickListener(this)
        tvUpoperators.setOnClickListener(this)
        tvCommit.setOnClickListener(this)

        // The second string is passed again on its own, with a colour, so Utils.highlight is given
        // the part of the combined text to mark.
        var str_texttmp = getString(R.string.teaminfo1) + getString(R.string.teaminfo2)
        tvInfo.text = Utils.highlight(getContext(), str_texttmp, getString(R.string.teaminfo2), "#e54116", 0, 0)

        // Choosing rbstate2 greys both labels and makes the upload buttons unclickable; rbstate1
        // restores the colour and clickability.
        stateGroup.setOnCheckedChangeListener { _, i ->
            when(i){
                R.id.rbstate1 -> {
                    //多证合一
                    licenseStatus = 1
                    tvZhiZInfo.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTeamTitle))
                    tvJingInfo.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTeamTitle))
                    tvUplicense.isClickable = true
                    tvUpoperators.isClickable = true
                }
                R.id.rbstate2 -> {
                    //不多证合一
                    tvZhiZInfo.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTeam))
                    tvJingInfo.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTeam))
                    // Paths uploaded earlier are not cleared here, so they are still submitted.
                    tvUplicense.isClickable = false
                    tvUpoperators.isClickable = false
                    licenseStatus = 0
                }
            }
        }

        // Only records the choice; validation in collaborationSave does not depend on licenseType.
        typeGroup.setOnCheckedChangeListener { _, i ->
            when(i){
                R.id.rbtype1 -> {
                      //有
                      licenseType = 1
                }
                R.id.rbtype2 -> {
                     //無
                     licenseType = 0
                }
            }
        }
    }

    //协作商家保存信息
    fun collaborationSave(){
        var companyName = etCompany.editableText.toString()
        var address = etAddress.editableText.toString()
        var userName = etName.editableText.toString()
        var telNum = etPhone.editableText.toString()

        // With status 0, four filled fields are enough; with status 1 and an empty operators path,
        // the toast shows and nothing is sent.
        if (licenseStatus == 0){
            if (TextUtils.isEmpty(companyName) || TextUtils.isEmpty(address) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(telNum)){
                showToast("请检查所有信息是否填写完整")
                return
            }
        }else{
            if (TextUtils.isEmpty(companyName) || TextUtils.isEmpty(address) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(telNum)  ||
                    TextUtils.isEmpty(license) || TextUtils.isEmpty(operators)){
                showToast("请检查所有信息是否填写完整")
                return
            }
        }

        if (!cbAgree.isChecked){
            showToast("请阅读并同意《商户入驻协议》")
            return
        }
        // Blocks repeat taps while the request runs; both callbacks make the button clickable
        // again.
        tvCommit.isClickable = false

        RetrofitService.getInstance().collaborationSave(companyName,address,licenseStatus,licenseType,license,operators,userName,telNum,"entering")
                .enqueue(object : retrofit2.Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        tvCommit.isClickable = true
                        // A null body (for example an error response) shows no toast and keeps the
                        // screen open.
                        val res = response?.body()
                        if (res != null) {
                            showToast(res.errorMsg)
                            // The server message is shown either way; the screen closes only when
                            // success is true.
                            if (res.success) {
                                finish()
                            }
                        }
                    }

                    // A network failure only re-enables the button, with no message to the user.
                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        tvCommit.isClickable = true
                    }

                })
    }

    override fun onClick(v: View) {
        // Matches the clicked view by equality against each synthetic view reference.
        if (v == tvAgreement){
            OpenHandler.openArticleText(getContext()!!,ArticleType.article_Join,0,0)
        }else if (v == tvCommit){
            collaborationSave()
        }else if (v == tvUplicense){
              islicenseUp = true
              isoperatorsUp = false
            chooseImg_photo()
        }else if (v == tvUpoperators){
              islicenseUp = false
              isoperatorsUp = true
             chooseImg_photo()
        }
    }

    fun chooseImg_photo(){
        // Allows one image, from the gallery or the camera through the given FileProvider
        // authority; GifSizeFilter gets 320, 320 and a 5 MB limit.
        Matisse.from(this)
                .choose(MimeType.ofImage(),false)
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.caldalix.pickhim.fileprovider", "test"))
                .maxSelectable(1)
                .addFilter(GifSizeFilter(320,320, 5*1024*1024))
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(Glide4Engine())
                .forResult(REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result that carries data is treated as a picker result, and only the first path
        // is used, in line with maxSelectable(1).
        if (resultCode == Activity.RESULT_OK && data != null){
           var mSelected = Matisse.obtainPathResult(data) as ArrayList<String>
            var file = File(mSelected[0])

            // The file is sent as image/jpeg whatever its real type, in a multipart part named
            // file.
            val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

            val getVersionHandler = LikeHandler()
            // Only the success callback is implemented; a null UploadFile leaves both paths and
            // labels unchanged.
            getVersionHandler.getCommonUpLoad(body, object : BaseCallbackUpLoad {
                override fun onSuccessUp(mfile: UploadFile?) {
                    if (mfile != null){
                        // If neither flag is set, the uploaded path is dropped.
                        if (islicenseUp){
                             license = mfile.path
                             println("license===" + license)
                             tvUplicense.text = "已上传"
                             tvUplicense.setTextColor(ContextCompat.getColor(getContext(),R.color.colorOrange))
                        }else if (isoperatorsUp){
                             operators = mfile.path
                             tvUpoperators.text = "已上传"
                             tvUpoperators.setTextColor(ContextCompat.getColor(getContext(),R.color.colorOrange))
                        }
                    }
                }
            })

        }
    }
}
