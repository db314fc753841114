/*
 * Lets the user write a post, attach one to three images and pick a location, then publishes it in
 * two network steps. Matisse returns image paths to onActivityResult, which stores them in
 * photosList and draws them into linPics, while the address picker's result replaces the
 * coordinates and poiName. Tapping publish checks the text and images and uploads the files
 * through TakePhotoHandler. Its callback stores the returned comma-separated picture list in
 * pictures, and only then does saveCustomerWork send content, pictures and location together.
 */
package com.caldalix.pickhim.ui.user

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallbackPhoto
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.ui.handler.TakePhotoHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GifSizeFilter
import com.caldalix.pickhim.utils.Glide4Engine
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import kotlinx.android.synthetic.main.activity_trends_publish.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserTrendsPubActivity : BaseActivity(), View.OnClickListener {
    /**
     * Request codes that tell onActivityResult whether a result came from the image picker or the
     * address picker.
     */
    val REQUEST_CODE = 0x01
    val REQUEST_CODE_ADDRESS = 0x02
    /**
     * Comma-separated list returned by the image upload, passed unchanged to saveCustomerWork.
     */
    var pictures = ""
    var content = ""
    /**
     * Replaced as a whole on each picker result, so a new pick drops the previous selection.
     */
    var photosList = ArrayList<String>()
    /**
     * These three are read from LocationService once, when the activity is constructed, and are
     * later changed only by the address picker result.
     */
    var longitude: Double = LocationService.longitude//经度
    var latitude: Double = LocationService.latitude//纬度
    var poiName: String = LocationService.poiName//地址

    /**
     * Reuses tvDetail from the title bar as a cancel button and registers this activity as the
     * listener for every clickable view.
     */
    override fun init() {
        tvCenterTitle.text = ""
        tvDetail.visibility = View.VISIBLE
        tvDetail.text = "取消"
        tvDetail.textSize = 16f
        tvDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBaseTitle))
        ivBack.setOnClickListener(this)
        tvPublish.setOnClickListener(this)
        tvDetail.setOnClickListener(this)
        ivAddImg.setOnClickListener(this)
        tvLocation.setOnClickListener(this)

        // TextUtils.isEmpty is also true for null, so a missing address shows the fallback text.
        if(TextUtils.isEmpty(LocationService.address)){
            tvLocation.text="没有获取到当前位置"
        }else{
            tvLocation.text=LocationService.address
        }

    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_trends_publish
    }

    /**
     * Opens the picker with a limit of three images; the chosen paths come back through
     * onActivityResult under REQUEST_CODE.
     */
    fun chooseImg_photo() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(true) //开启相机功能
                .captureStrategy(
                        CaptureStrategy(true, "com.caldalix.pickhim.fileprovider", "test"))
                .maxSelectable(3) // 最大选择数量为3


                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))

                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))

                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(1f)
                .imageEngine(Glide4Engine())


                .forResult(REQUEST_CODE)
    }


    /**
     * Each branch compares the clicked view with the view that findViewById returns for an id;
     * back and tvDetail both close the screen without saving.
     */
    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivBack)) {
            finish()
        } else if (v == findViewById<ImageView>(R.id.ivAddImg)) {
            chooseImg_photo()
        } else if (v == findViewById<TextView>(R.id.tvDetail)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.tvLocation)) {
            // The picked address comes back through onActivityResult under REQUEST_CODE_ADDRESS.
            startActivityForResult(
                    Intent(
                            getContext(),
                            UserTrendAddressActivity::class.java
                    ),
                    REQUEST_CODE_ADDRESS
            )
        } else if (v == findViewById<TextView>(R.id.tvPublish)) {
            etContent.editableText.toString().run {
                content = this
                // Text is checked before images, and each failed check shows a toast and returns
                // from onClick before any upload starts.
                if (TextUtils.isEmpty(content)) {
                    showToast("发布动态不能为空！")
                    return
                }

                //判断是否有拍照或者上传图片
                if (photosList.size == 0) {
                    showToast("至少需要上传一张图片")
                    return
                }
                // Files are built in the order of photosList, which is the order the picker
                // returned.
                val fs = ArrayList<File>()

                if (photosList.size > 0) {
                    for (i in photosList) {
                        fs.add(
                                File(i)
                        )
                    }
                }

                TakePhotoHandler.commonUpload(
                        activity = getContext(),
                        files = fs,
                        callback = object : BaseCallbackPhoto() {
                            override fun onComplete(isSuccess: Boolean, photos: String) {
                                // The upload counts as successful only when the returned string is
                                // non-empty and splits on commas into as many entries as images
                                // were picked. For example, with three images picked and "a,b"
                                // returned, 2 does not equal 3, so a retry toast is shown and
                                // nothing is published.
                                if (isSuccess && !TextUtils.isEmpty(photos)) {


                                    //从服务器获取到图片列表，进行保存
                                    pictures = photos
                                    //打印获取的pictures
                                    if (pictures.split(",").size == photosList.size) {
                                        println("打印了一次" + pictures)
                                        //拿到pictures，进行下一步的操作
                                        saveCustomerWork()

                                    } else {
                                        showToast("图片上传失败，请重试")
                                    }
                                } else {
                                    showToast("图片上传失败，请重试")
                                }
                            }
                        }
                )


            }
        }

    }


    /**
     * Cancelled results and results without data are ignored for both request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            //重新加载数据

            if (requestCode == REQUEST_CODE) {
                // After the list is replaced, TakePhotoHandler draws the selected images into
                // linPics next to ivAddImg.
                photosList = Matisse.obtainPathResult(data) as ArrayList<String>
                TakePhotoHandler.addSelectedFileToLayout(context = getContext(), photosList = photosList, parent = findViewById<LinearLayout>(R.id.linPics), tvInputStyleOne = findViewById<ImageView>(R.id.ivAddImg))
            } else if (requestCode == REQUEST_CODE_ADDRESS) {

                // A missing extra reads as 0.0, so the coordinates change only when the returned
                // longitude is positive. For example, a returned longitude of 0.0 keeps the
                // earlier coordinates.
                if (data.getDoubleExtra("longitude", 0.0) > 0) {
                    longitude = data.getDoubleExtra("longitude", 0.0)
                    latitude = data.getDoubleExtra("latitude", 0.0)
                }

                // poiName is replaced whether or not the coordinates were replaced.
                poiName = data.getStringExtra("poiName")
                tvLocation.text=poiName

                println("longitude==" + longitude + "====poiName" + poiName)
            }

        }

    }

    //保存动态
    fun saveCustomerWork() {
        // Uses the content and pictures set during the publish step and the current location
        // fields, so it must run only after a matching upload.
        RetrofitService.getInstance().saveCustomerWork(content, pictures, longitude, latitude, poiName).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                showToast("网络异常，发布失败")
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                // A null body is ignored. Otherwise the server's errorMsg is shown, and on success
                // an MSG_TRENDS_PUBLISH_SUC event is posted before the screen closes.
                response?.body()?.run {
                    showToast(this.errorMsg)
                    if (this.success) {
                        EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_TRENDS_PUBLISH_SUC))
                        finish()
                    }
                }
            }


        })
    }


}
