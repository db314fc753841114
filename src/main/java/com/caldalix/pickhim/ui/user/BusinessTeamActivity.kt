/*
 * Collects a merchant cooperation application (company, store, contact name and phone, plus
 * optional license images) and submits it with RetrofitService.collaborationSave. init wires the
 * click listeners and two radio groups that set licenseStatus and licenseType. Tapping an upload
 * label sets one of two flags and opens the Matisse picker. onActivityResult uploads the chosen
 * image through LikeHandler and stores the returned path in license or operators according to
 * those flags. The flags must therefore be set before the picker returns, and the path fields must
 * be filled before commit can pass validation when a license is declared.
 */
package com.caldalix.pickhim.ui.user

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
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
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessTeamActivity : BaseActivity(), View.OnClickListener {
    /**
     * Request code handed to Matisse.forResult when the picker is opened.
     */
    val REQUEST_CODE = 1
    /**
     * Upload-target flags: onClick sets exactly one of these to true before opening the picker,
     * and onActivityResult reads them to decide whether the uploaded path goes to license or
     * operators.
     */
    var islicenseUp = false
    var isoperatorsUp = false
    override fun init() {
        val title=findViewById<TextView>(R.id.tvCenterTitle)
        title.text = "商户合作"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvAgreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUplicense).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUpoperators).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCommit).setOnClickListener(this)
        // Concatenates both info strings and passes the second part to Utils.highlight along with
        // a colour, so that part can be marked inside the whole text.
        var str=getString(R.string.teaminfo1)+getString(R.string.teaminfo2)
        findViewById<TextView>(R.id.tvInfo).text= Utils.highlight(getContext(),str,getString(R.string.teaminfo2),"#e54116",0,0)

        // rbstate1 sets licenseStatus to 1 and makes both upload labels clickable; rbstate2 sets
        // it to 0, makes them unclickable and switches the two caption colours. collaborationSave
        // reads this value to choose its validation rule.
        findViewById<RadioGroup>(R.id.stateGroup).setOnCheckedChangeListener { radioGroup, i ->
            when(i){
                R.id.rbstate1->{
                    licenseStatus=1
                    findViewById<TextView>(R.id.tvZhiZInfo).setTextColor(ContextCompat.getColor(getContext(),R.color.colorTeamTitle))
                    findViewById<TextView>(R.id.tvJingInfo).setTextColor(ContextCompat.getColor(getContext(),R.color.colorTeamTitle))
                    findViewById<TextView>(R.id.tvUplicense).isClickable=true
                    findViewById<TextView>(R.id.tvUpoperators).isClickable=true
                }
                R.id.rbstate2->{
                    findViewById<TextView>(R.id.tvZhiZInfo).setTextColor(ContextCompat.getColor(getContext(),R.color.colorTeam))
                    findViewById<TextView>(R.id.tvJingInfo).setTextColor(ContextCompat.getColor(getContext(),R.color.colorTeam))
                    licenseStatus=0
                    findViewById<TextView>(R.id.tvUplicense).isClickable=false
                    findViewById<TextView>(R.id.tvUpoperators).isClickable=false
                }
            }
        }

        // rbtype1 maps to licenseType 1 and rbtype2 to 0; the value is sent unchanged in
        // collaborationSave.
        findViewById<RadioGroup>(R.id.typeGroup).setOnCheckedChangeListener { radioGroup, i ->
            when(i){
                R.id.rbtype1->{
                    licenseType=1
                }
                R.id.rbtype2->{
                    licenseType=0
                }
            }
        }
    }


    var licenseStatus = 1 //营业执照状态：0无执照  1有执照
    var licenseType = 1 //1 实体店 0网店
    /**
     * Stays empty until an upload succeeds in onActivityResult; both paths are sent to the server
     * whatever their value.
     */
    var license="" //营业执照 licenseStatus == 1 营业执照非空
    var operators="" //法人执照 licenseStatus == 1 法人执照非空
    /**
     * Reads the four text fields, then validates according to licenseStatus. With status 0, all
     * four must be non-empty. With status 1, license and operators must also be set. For example,
     * status 1 with only the license uploaded shows the toast and returns without a request.
     */
    fun collaborationSave(){
        val name2 = findViewById<EditText>(R.id.etCompany).editableText.toString()
        val storeName = findViewById<EditText>(R.id.etAddress).editableText.toString()
        val linkman = findViewById<EditText>(R.id.etName).editableText.toString()
        val linkphone = findViewById<EditText>(R.id.etPhone).editableText.toString()
        if (licenseStatus == 0){
            if (TextUtils.isEmpty(name2)||TextUtils.isEmpty(storeName)||TextUtils.isEmpty(linkman)||TextUtils.isEmpty(linkphone)){
                showToast("请检查所有信息是否填写完整")
                return
            }
        }else{
            if (TextUtils.isEmpty(name2)||TextUtils.isEmpty(storeName)||TextUtils.isEmpty(linkman)||TextUtils.isEmpty(linkphone)||TextUtils.isEmpty(license)||TextUtils.isEmpty(operators)){
                showToast("请检查所有信息是否填写完整")
                return
            }
        }
        // The agreement check runs after field validation, so missing fields are reported first.
        val cbAgree = findViewById<CheckBox>(R.id.cbAgree)
        if (!cbAgree.isChecked){
            showToast("请阅读并同意《商户合作协议》")
            return
        }
        // Disables commit while the request is in flight to block a second submission; both
        // callbacks re-enable it.
        findViewById<TextView>(R.id.tvCommit).isClickable=false
        RetrofitService.getInstance()
                .collaborationSave(name2,storeName,licenseStatus,licenseType,license,operators,linkman,linkphone,"teamwork")
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        findViewById<TextView>(R.id.tvCommit).isClickable = true
                    }

                    // errorMsg is shown whether or not the call succeeded, and the screen closes
                    // only when success is true. A null body re-enables the button and leaves the
                    // screen open with no message.
                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        findViewById<TextView>(R.id.tvCommit).isClickable = true
                        val body = response?.body()
                        if (body != null) {
                            showToast(body.errorMsg)
                            if (body.success) finish()
                        }
                    }

                })
    }

    override fun onClick(v: View) {
        // Matches the clicked view against each view looked up by id; a view that matches none of
        // them does nothing.
        when(v){
            findViewById<TextView>(R.id.tvAgreement)->{   //商户合作协议 R.id.tvAgreement
                OpenHandler.openArticleText(getContext()!!, ArticleType.article_HeZuo,0,0)
            }
            findViewById<TextView>(R.id.tvCommit)->{   //提交合作
                collaborationSave()
            }
            findViewById<TextView>(R.id.tvUplicense)->{  //上传执照图片
                // Clears the other flag first, so a later result is routed to the license field
                // only.
                isoperatorsUp=false
                islicenseUp=true
                chooseImg_photo()
            }
            findViewById<TextView>(R.id.tvUpoperators)->{
                islicenseUp=false
                isoperatorsUp=true
                chooseImg_photo()
            }
        }
    }


    fun chooseImg_photo(){
        // Opens a single-image picker with camera capture enabled; captured photos use the given
        // FileProvider authority. The result comes back to onActivityResult with REQUEST_CODE.
        Matisse.from(this)
            .choose(MimeType.ofImage(),false)
            .countable(true)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.caldalix.pickhim.fileprovider","test"))
            .maxSelectable(1)
            .addFilter(GifSizeFilter(320,320, 5*1024*1024))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f) //缩略图比例
            .imageEngine(Glide4Engine())
            .forResult(REQUEST_CODE)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Proceeds only on RESULT_OK with data; because maxSelectable is 1, the first path is the
        // only selection.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val list = Matisse.obtainPathResult(data) as ArrayList<String>
                val file = File(list[0])
                // Wraps the file as an image/jpeg body and sends it as multipart form field "file"
                // with its original file name.
                val requestFile= RequestBody.create(MediaType.parse("image/jpeg"), file)
                val body = MultipartBody.Part.createFormData("file", file.getName(), requestFile)
                val likeHandler = LikeHandler()
                likeHandler.getCommonUpLoad(body,object : BaseCallbackUpLoad{
                    override fun onSuccessUp(file: UploadFile?) {
                        if (file != null) {
                            // islicenseUp is tested first, and the flag set by the last onClick
                            // picks the field. The matching label then shows the uploaded text in
                            // orange.
                            if (islicenseUp){
                                license=file.path
                                println("license==="+license)
                                findViewById<TextView>(R.id.tvUplicense).text = "已上传"
                                findViewById<TextView>(R.id.tvUplicense).setTextColor(ContextCompat.getColor(getContext(), R.color.colorOrange))
                            }else if (isoperatorsUp){
                                operators = file.path
                                findViewById<TextView>(R.id.tvUpoperators).text = "已上传"
                                findViewById<TextView>(R.id.tvUpoperators).setTextColor(ContextCompat.getColor(getContext(), R.color.colorOrange))
                            }
                        }
                    }
                })
            }

        }
    }

    /**
     * Layout inflated by BaseActivity for this screen.
     */
    override fun getViewLayoutId(): Int {
        return R.layout.activity_businessteam
    }

}
