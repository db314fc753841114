/*
 * Shows and edits the signed-in user's profile. Each onResume fetches the profile with
 * getCustomerByLoginUser, keeps it in userDetail, caches a few values in ConfigKeep and fills the
 * rows; later edits read their values back from those rows. Nickname, sign, email, hometown and
 * birthday are saved through updateById, the region through updateAreaById, and the avatar through
 * a Matisse pick, an upload via LikeHandler and updateUserPhoto. Sex and marital status use
 * dialogs that reload the profile on success, and the update callbacks reload it too, so the rows
 * are refreshed from the server after each save.
 */
package com.caldalix.pickhim.ui.user

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.makeramen.roundedimageview.RoundedImageView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.BaseCallbackUpLoad
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.AddressInfoPO
import com.caldalix.pickhim.data.PCACodePO
import com.caldalix.pickhim.data.UploadFile
import com.caldalix.pickhim.data.User
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.UserResponse
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.integral.AddressListActivity
import com.caldalix.pickhim.utils.GifSizeFilter
import com.caldalix.pickhim.utils.Glide4Engine
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.Utils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Built in init by initTimePicker, so it exists before any click on the birthday row can call
     * show().
     */
    lateinit var pvTime: TimePickerView
    /**
     * Holds the crop output URI that startPhotoZoom passes as EXTRA_OUTPUT.
     */
    private var uritempFile: Uri? = null
    /**
     * Last profile returned by getCustomerByLoginUser; it is null until the first successful load,
     * and the sex, marriage and edit dialogs check it before using its values.
     */
    var userDetail: User? = null
    /**
     * Request code passed to Matisse forResult by chooseImg_photo.
     */
    val REQUEST_CODE = 1
    /**
     * Request code for the crop intent started by startPhotoZoom.
     */
    val CUT_PHOTO = 2

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_info
    }

    /**
     * Registers this activity as the click listener for every editable row and builds both pickers
     * once; the address lists are filled here from the asset file, before any picker can be shown.
     */
    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "个人信息"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.iv_round_img).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBirth).setOnClickListener(this)
        findViewById<TextView>(R.id.tvArea).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_nick).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_address).setOnClickListener(this)
        findViewById<EditText>(R.id.etPersonal).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSex).setOnClickListener(this)
        findViewById<TextView>(R.id.tvZiNv).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPhone).setOnClickListener(this)
        findViewById<TextView>(R.id.tvEmaiL).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMarriage).setOnClickListener(this)
        findViewById<TextView>(R.id.tvJiaXiang).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLevel).setOnClickListener(this)
        initTimePicker()
        initAddressPicker()
    }

    override fun onResume() {
        super.onResume()

        // Reloading here refreshes the rows after returning from the address, children, phone and
        // level screens, which change data on other screens.
        getCustomerByLoginUser()
    }

    /**
     * Matches the clicked view against each row by instance, looking each row up again on every
     * click; a view not listed here is ignored.
     */
    override fun onClick(v: View) {
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> finish()
            findViewById<RoundedImageView>(R.id.iv_round_img) -> {
                chooseImg_photo()
            }
            findViewById<TextView>(R.id.tvBirth) -> {
                pvTime.show()
            }
            findViewById<TextView>(R.id.tvArea) -> {
                showAddressPicker()
            }
            findViewById<TextView>(R.id.tv_nick) -> {
                showInfoEditDiolog("修改用户昵称")
            }
            findViewById<TextView>(R.id.tv_address) -> {
                startActivity(Intent(context, AddressListActivity::class.java))
            }
            findViewById<EditText>(R.id.etPersonal) -> {
                showInfoEditDiolog("修改个人简介")
            }
            findViewById<TextView>(R.id.tvZiNv) -> {
                startActivity(Intent(context, ChildrenListActivity::class.java))
            }
            findViewById<TextView>(R.id.tvSex) -> {
                openDialogSex()
            }
            findViewById<TextView>(R.id.tvEmaiL) -> {
                showInfoEditDiolog("修改邮箱地址")
            }
            findViewById<TextView>(R.id.tvJiaXiang) -> {
                showInfoEditDiolog("修改家乡地址")
            }
            findViewById<TextView>(R.id.tvMarriage) -> {
                openDialogMarriage()
            }
            findViewById<TextView>(R.id.tvPhone) -> {
                startActivity(Intent(context, UserUpdatePhoneActivity::class.java))
            }
            findViewById<TextView>(R.id.tvLevel) -> {
                startActivity(Intent(context, UseVipActivity::class.java))
            }
        }
    }

    /**
     * 用户详情
     */
    fun getCustomerByLoginUser() {
        // Both callbacks hide the loading overlay; a failed call or a missing body or data leaves
        // every row, userDetail and the cached values unchanged.
        RetrofitService.getInstance().getCustomerByLoginUser().enqueue(object : Callback<UserResponse> {
            override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
            }

            override fun onResponse(call: Call<UserResponse>?, response: Response<UserResponse>?) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                response?.body()?.apply {
                    data?.apply {
                        userDetail = this
                        // The stored user id is what updateById and updateAreaById send, so those
                        // calls depend on this load having succeeded at least once.
                        ConfigKeep.putString("telephone", this.telephone)
                        ConfigKeep.putInt(ConfigKeep.KEY_USERID, this.id)
                        findViewById<TextView>(R.id.tv_nick).text = this.nickname
                        GlideUtil.loaderPhotoImage(
                                context!!,
                                this.picture,
                                findViewById<RoundedImageView>(R.id.iv_round_img)
                        )
                        findViewById<TextView>(R.id.tvPhone).text = this.telephone
                        findViewById<TextView>(R.id.tvSex).text = this.sex
                        // Empty or null fields show a placeholder instead; updateById maps the
                        // email and hometown placeholders back to empty and treats the birthday
                        // one as no date.
                        findViewById<TextView>(R.id.tvBirth).text = if (this.birthday.isNullOrEmpty()) {
                            "请选择"
                        } else {
                            this.birthday
                        }

                        findViewById<TextView>(R.id.tvArea).text = if (this.province.isNullOrEmpty()) {
                            "请选择"
                        } else {
                            // Joined with no separator, so a province, city and area named A, B
                            // and C show as ABC.
                            this.province + this.city + this.area
                        }
                        findViewById<TextView>(R.id.tvEmaiL).text = if (this.email.isNullOrEmpty()) {
                            "修改/添加"
                        } else {
                            this.email
                        }
                        findViewById<TextView>(R.id.tvJiaXiang).text = if (this.hometown.isNullOrEmpty()) {
                            "修改/添加"
                        } else {
                            this.hometown
                        }
                        findViewById<TextView>(R.id.tvMarriage).text = if (this.maritalstatus.isNullOrEmpty()) {
                            "让Ta更懂你"
                        } else {
                            this.maritalstatus
                        }
                        // Stores the merchant flag as 1 or 0 under the isShop key.
                        ConfigKeep.putInt("isShop", if (this.merchant) 1 else 0)
                        // A null list and an empty list both show the completion prompt; otherwise
                        // the count is shown, so 3 children give "3条信息".
                        this.childrenList?.apply {
                            if (this.size == 0) {
                                findViewById<TextView>(R.id.tvZiNv).text = "完善"
                            } else {
                                findViewById<TextView>(R.id.tvZiNv).text = this.size.toString() + "条信息"
                            }
                        } ?: run {
                            findViewById<TextView>(R.id.tvZiNv).text = "完善"
                        }

                        // Shows the level name when the customer has a level, and a fixed prompt
                        // otherwise.
                        this.customerLevel?.apply {
                            findViewById<TextView>(R.id.tvLevel).text = this.name
                        } ?: run {
                            findViewById<TextView>(R.id.tvLevel).text = "查看等级"
                        }
                        // The sign goes into an EditText, and updateById reads it back from
                        // editableText.
                        findViewById<EditText>(R.id.etPersonal).setText(this.sign)
                    }
                }
            }
        })
    }

    fun openDialogSex() {
        // Does nothing until userDetail has loaded; the current value preselects the dialog, and a
        // successful change triggers a reload.
        val detail = userDetail ?: return
        OpenHandler.baseWidth(DialogUserSex(context, object : BaseCallback {
            override fun onSuccess(isSuccess: Boolean) {
                if (isSuccess) {
                    getCustomerByLoginUser()
                }
            }
        }, detail.sex), 80)
    }

    /**
     * Same flow as openDialogSex: nothing happens before userDetail loads, the current marital
     * status preselects the dialog, and a successful change reloads the profile.
     */
    fun openDialogMarriage() {
        val detail = userDetail ?: return
        OpenHandler.baseWidth(DialogUserMarriage(context, object : BaseCallback {
            override fun onSuccess(isSuccess: Boolean) {
                if (isSuccess) {
                    getCustomerByLoginUser()
                }
            }
        }, detail.maritalstatus), 80)
    }

    /**
     * Opens Matisse for a single image with camera capture enabled through the given file provider
     * authority; GifSizeFilter is configured with 320, 320 and 5 * K * K, and the pick comes back
     * in onActivityResult.
     */
    fun chooseImg_photo() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.caldalix.pickhim.fileprovider", "test"))
                .maxSelectable(1)
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(Glide4Engine())
                .forResult(REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only the first path is used, which fits maxSelectable(1); the file is sent as a
            // multipart part named "file" with media type image/jpeg.
            var mSelected = Matisse.obtainPathResult(data) as ArrayList<String>
            var file = File(mSelected[0])
            val requestImageFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
            var body = MultipartBody.Part.createFormData("file", file.name, requestImageFile)
            var likeHandler = LikeHandler()
            // Two steps run in order: the file goes to the common upload, and only when that
            // returns a non-null UploadFile is its path sent to updateUserPhoto; a null result
            // ends the chain without a message.
            likeHandler.getCommonUpLoad(body, object : BaseCallbackUpLoad {
                override fun onSuccessUp(uploadFile: UploadFile?) {
                    uploadFile?.apply {
                        getUserUpdatePhoto(uploadFile.path)
                    }
                }
            })
        }
    }

    /**
     * Builds a system crop request for a 1:1 crop at 300 by 300 pixels, writing JPEG output to
     * small.jpg at the external storage root and returning under CUT_PHOTO.
     */
    private fun startPhotoZoom(uri: Uri) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra("crop", true)
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        uritempFile = Uri.parse("file://" + "/" + Environment.getExternalStorageDirectory().path + "/small.jpg")
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, CUT_PHOTO)
    }

    /*
    *  修改头像
    * */
    fun getUserUpdatePhoto(userUrl: String) {
        // With a parsed body the server message is always shown, and the avatar view loads the
        // uploaded URL only when success is true; a null body shows nothing.
        RetrofitService.getInstance().updateUserPhoto(userUrl).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                showToast("修改头像失败")
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                response?.body()?.apply {
                    showToast(this.errorMsg)
                    if (this.success) {
                        GlideUtil.loaderImage(context, userUrl, findViewById<RoundedImageView>(R.id.iv_round_img))
                    }
                }
            }
        })
    }

    /**
     * Writes bmp to the external storage root as the name plus ".jpg", creating that directory if
     * it is missing, and returns the absolute path, or null if writing throws IOException.
     */
    fun saveImage(name: String, bmp: Bitmap): String? {
        val storage = Environment.getExternalStorageDirectory().path
        val dirPath = "$storage"
        val appDir = File(dirPath)
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        val fileName = "$name.jpg"
        val file = File(appDir, fileName)
        try {
            val fos = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 日历弹框
     */
    private fun initTimePicker() {
        // On selection the row text is set before updateById runs, because updateById reads the
        // birthday from that row rather than from birthDate. The type flags show only the year,
        // month and day columns.
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, view ->//选中事件回调
            findViewById<TextView>(R.id.tvBirth).text = getTime(date)
            birthDate = date
            updateById()
        }).setTimeSelectChangeListener { }
                .setType(booleanArrayOf(true, true, true, false, false, false)).build()
    }

    private fun getTime(date: Date): String {
        // Formats as year-month-day, so 5 August 1990 gives 1990-08-05, the same format as
        // updateById's fallback date.
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    /**
     * Three parallel lists for the picker: provinceItems[i] has its cities in cityItems[i], and
     * city j of that province has its areas in areaItems[i][j].
     */
    val provinceItems: MutableList<AddressInfoPO> = mutableListOf()
    val cityItems: MutableList<MutableList<AddressInfoPO>> = mutableListOf()
    //详细的，到区才是
    val areaItems: MutableList<MutableList<MutableList<AddressInfoPO>>> = mutableListOf()
    /**
     * Names picked last in showAddressPicker; updateAreaById sends these three fields.
     */
    var province: String = ""
    var city: String = ""
    var area: String = ""
    /**
     * Starts as the current time and is replaced when a birthday is picked.
     */
    var birthDate: Date = Date()
    /**
     * Parses the bundled pcacode.json into the three parallel lists. The lists are only ever
     * appended to, so a second call would list every province twice; init calls it once.
     */
    fun initAddressPicker() {
        //参数1：待解析的文本,参数2需要解析成的类型
        val tempList = Gson().fromJson<List<PCACodePO>>(Utils.getAssetsFileText(context, "pcacode.json"), object : TypeToken<List<PCACodePO>>() {}.type)
        //遍历数据
        tempList.forEach {
            //创建第二个集合，存放该省下面的数据
            val cities: MutableList<AddressInfoPO> = mutableListOf()
            //第三级数据
            val areaList: MutableList<MutableList<AddressInfoPO>> = mutableListOf()
            it.children.forEach {
                cities.add(AddressInfoPO(it.code, it.name))
                // This local list of one city's areas shadows the province field, which is not
                // touched here.
                val province: MutableList<AddressInfoPO> = mutableListOf()
                it.children.forEach {
                    //市下面的区数据
                    province.add(it)
                }
                //第三层的数据
                areaList.add(province)
            }
            // A province, its cities and its area lists are appended together, so index i lines up
            // across all three lists.
            provinceItems.add(AddressInfoPO(it.code, it.name))
            cityItems.add(cities)
            areaItems.add(areaList)
        }
    }

    fun showAddressPicker() {
        // The three indices map straight into the parallel lists, so (2, 0, 3) takes
        // provinceItems[2], cityItems[2][0] and areaItems[2][0][3]; the names are stored in the
        // fields before updateAreaById reads them.
        val optionsPickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            province = provinceItems[options1].name
            city = cityItems[options1][options2].name
            area = areaItems[options1][options2][options3].name
            var address = province + city + area
            findViewById<TextView>(R.id.tvArea).text = address
            updateAreaById()

        }).setTitleText("选择城市").setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<AddressInfoPO>()
        //绑定数据
        optionsPickerView.setPicker(provinceItems, cityItems, areaItems)
        // A new picker is built and bound on every call, starting from the first entry each time.
        optionsPickerView.show()
    }

    /**
     *提示框
     */
    fun showInfoEditDiolog(title: String) {
        // Declared lateinit so the button listeners below can dismiss it; setCancelable(false)
        // blocks back presses and outside taps, leaving only the two buttons.
        lateinit var customizeDialog: AlertDialog
        customizeDialog = AlertDialog.Builder(context).create()
        var dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_info_edit, null)
        customizeDialog.setCancelable(false)
        val btCancel = dialogView.findViewById<TextView>(R.id.tvCancle)
        val tvMessage = dialogView.findViewById<TextView>(R.id.tvMessage)
        val btOk = dialogView.findViewById<TextView>(R.id.tvSubmit)
        val etInfo = dialogView.findViewById<EditText>(R.id.etInfo)
        var editHint = "输入修改信息"
        // The branch is picked by a keyword in the title, so each title passed in from onClick
        // must contain one of these words. Until the user details load, the default hint is shown.
        editHint = if (title.contains("昵称")) {
            userDetail?.nickname ?: "输入修改信息"
        } else if (title.contains("简介")) {
            userDetail?.sign ?: "输入修改信息"
        } else if (title.contains("邮箱")) {
            userDetail?.email ?: "输入修改信息"
        } else if (title.contains("家乡")) {
            userDetail?.hometown ?: "输入修改信息"
        } else {
            "输入修改信息"
        }
        // The current value is shown as a hint, not as text, so the field starts empty and
        // submitting without typing is rejected below.
        etInfo.hint = editHint
        tvMessage.text = title
        btCancel.setOnClickListener {
            customizeDialog.dismiss()
        }
        btOk.setOnClickListener {
            // Empty input is refused, and for email titles Utils.isEmail must accept the text; in
            // both cases the dialog stays open for another try.
            val info = etInfo.editableText.toString()
            if (TextUtils.isEmpty(info)) {
                showToast("修改内容不能为空！")
                return@setOnClickListener
            }
            if (title.contains("邮箱")) {
                if (!Utils.isEmail(info)) {
                    showToast("邮箱格式不正确")
                    return@setOnClickListener
                }
            }
            // The new value goes into its row before updateById runs, since updateById builds the
            // whole request from the rows.
            customizeDialog.dismiss()
            when {
                title.contains("昵称") -> findViewById<TextView>(R.id.tv_nick).text = info
                title.contains("简介") -> findViewById<EditText>(R.id.etPersonal).setText(info)
                title.contains("邮箱") -> findViewById<TextView>(R.id.tvEmaiL).text = info
                title.contains("家乡") -> findViewById<TextView>(R.id.tvJiaXiang).text = info
            }
            updateById()
        }
        customizeDialog.setView(dialogView)
        customizeDialog.show()
    }

    /**
     * Sends every text field at once, taken from the rows rather than from userDetail, so a single
     * edit resubmits the others as currently shown. Sex is sent as its row text unchanged.
     */
    fun updateById() {
        val nickname = findViewById<TextView>(R.id.tv_nick).text.toString()
        val sex = findViewById<TextView>(R.id.tvSex).text.toString()
        val brith = findViewById<TextView>(R.id.tvBirth).text.toString()
        val sign = findViewById<EditText>(R.id.etPersonal).editableText.toString()
        // The placeholder shown for an empty email or hometown is turned back into an empty string
        // so it is not saved as the value.
        val emailAddress = findViewById<TextView>(R.id.tvEmaiL).text.toString().let { if (it == "修改/添加") "" else it }
        val hometown = findViewById<TextView>(R.id.tvJiaXiang).text.toString().let { if (it == "修改/添加") "" else it }

        // A birthday row that is empty or still shows the placeholder is sent as the fixed date
        // 1990-08-05.
        val birth = if (TextUtils.isEmpty(brith) || brith.contains("请选择")) {
            "1990-08-05"
        } else {
            brith
        }
        // The user id comes from ConfigKeep as stored by getCustomerByLoginUser, falling back to 0
        // if none is stored.
        RetrofitService.getInstance().updateById(
                ConfigKeep.getInt(ConfigKeep.KEY_USERID, 0),
                nickname, sex, birth, sign, emailAddress, hometown
        )
                .enqueue(object : Callback<BaseResponse> {
                    // A failed call reloads the profile, so the rows go back to the server's
                    // values; a response with no body shows nothing and does not reload.
                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        showToast("修改失败")
                        getCustomerByLoginUser()
                    }

                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        response?.body()?.apply {
                            showToast(this.errorMsg)
                            getCustomerByLoginUser()
                        }
                    }
                })
    }

    @SuppressLint("SimpleDateFormat")
    @Throws(Exception::class)
    fun ConverToDate(strDate: String): Date {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.parse(strDate)

    }

    /**
     * Sends the region names stored by showAddressPicker, with the same message and reload
     * handling as updateById.
     */
    fun updateAreaById() {
        RetrofitService.getInstance().updateAreaById(
                ConfigKeep.getInt(ConfigKeep.KEY_USERID, 0),
                province, city, area)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        showToast("修改失败")
                        getCustomerByLoginUser()
                    }

                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        response?.body()?.apply {
                            showToast(this.errorMsg)
                            getCustomerByLoginUser()
                        }
                    }
                })
    }
}
