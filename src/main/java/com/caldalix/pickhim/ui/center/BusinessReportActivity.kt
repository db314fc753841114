/*
 * Collects a complaint about one store: a description, a contact field, up to three images, and
 * complaint types chosen on a second screen. Types come back through onActivityResult with
 * REQUEST_TYPE_CODE. Picked images come back from Matisse with REQUEST_CODE, are kept in
 * photosList and are shown in linPics. When photos exist, a commit runs reportSave twice: the
 * first run uploads the files, and the second sends the report through LikeHandler with the
 * returned path string. The store comes from the "store" intent extra read in init.
 */
package com.caldalix.pickhim.ui.center

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.BaseCallbackPhoto
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.TakePhotoHandler
import com.caldalix.pickhim.utils.GifSizeFilter
import com.caldalix.pickhim.utils.Glide4Engine
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

//商家投诉界面
class BusinessReportActivity : BaseActivity() {
    var store: Store? = null
    /**
     * Request code for the Matisse picker, compared in onActivityResult, so it must stay distinct
     * from REQUEST_TYPE_CODE.
     */
    val REQUEST_CODE = 1
    //投诉类型选择页的请求码，需与图片选择的请求码区分
    private val REQUEST_TYPE_CODE = 2
    /**
     * Holds the labels returned by the type screen, joined in order with no separator, and is sent
     * as the report content.
     */
    var reporeContent = ""
    /**
     * Local file paths from the latest pick; each new pick replaces the whole list rather than
     * adding to it.
     */
    var photosList = ArrayList<String>()

    override fun getViewLayoutId(): Int {
        return R.layout.activity_suggest_commit
    }

    override fun init() {
        val tvTitle = findViewById<TextView>(R.id.tvCenterTitle)
        tvTitle.text = "投诉建议"

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivAddImg).setOnClickListener {
            chooseImg_photo()
        }

        findViewById<TextView>(R.id.tvType).setOnClickListener {
            startActivityForResult(Intent(context,BusinessReportTypeActivity::class.java),REQUEST_TYPE_CODE)
        }
        // reportSave dereferences store with !!, so the report can only be sent once this extra
        // has been read.
        store = intent.getSerializableExtra("store") as Store

        findViewById<TextView>(R.id.tvCommit).setOnClickListener{reportSave()}
    }

    //上传投诉内容
    fun reportSave(pictures: String = "") {
        val reportDesc = findViewById<EditText>(R.id.etSuggest).editableText.toString()
        val reportQQ = findViewById<EditText>(R.id.etQQ).editableText.toString()

        // Picked photos are uploaded first, and the report is sent with their server paths.
        if (pictures.isEmpty() && photosList.size > 0) {
            // On success, the callback re-enters with a non-empty pictures string, so this branch
            // is skipped and the report is sent; on failure, a toast is shown and nothing is sent.
            TakePhotoHandler.commonUpload(context, photosList.map { File(it) }, object : BaseCallbackPhoto() {
                override fun onComplete(isSuccess: Boolean, photos: String) {
                    if (isSuccess) reportSave(photos) else showToast("图片上传失败，请重试！")
                }
            })
            return
        }
        // The fixed type "complaint" goes with the store id and name, the type labels, the
        // description, the contact text and pictures, which stays empty when no photo was picked;
        // the screen closes only when the callback reports true.
        LikeHandler().reportSave(store!!.id, store!!.name, "complaint", reporeContent, reportDesc, reportQQ, pictures,
            object : BaseCallback {
                override fun onSuccess(b: Boolean) {
                    if (b) {
                        finish()
                    }
                }

            })
    }
    //选择图片
    fun chooseImg_photo() {
        // Allows up to three numbered image picks plus camera capture written through the app's
        // file provider, and returns the chosen paths under REQUEST_CODE.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.caldalix.pickhim.fileprovider", "test"))
            .maxSelectable(3)
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .gridExpectedSize(
                resources
                    .getDimensionPixelSize(R.dimen.grid_expected_size)
            )
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(1f)
            .imageEngine(Glide4Engine())
            .forResult(REQUEST_CODE)
    }
    //处理页面返回参数
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored, so the previous photos and types stay as they
        // were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE) {
                photosList = Matisse.obtainPathResult(data) as ArrayList<String>

                TakePhotoHandler.addSelectedFileToLayout(
                    context,
                    photosList,
                    findViewById<LinearLayout>(R.id.linPics),
                    findViewById<ImageView>(R.id.ivAddImg)
                )

            } else if (requestCode == REQUEST_TYPE_CODE) {
                val mSelectList = data.getStringArrayListExtra("selectList")
                if (mSelectList != null && mSelectList.size > 0) {
                    // For example, the list ["A", "B"] shows a count of 2 and sets reporeContent
                    // to "AB".
                    findViewById< TextView>(R.id.tvNum).text = "已选" + mSelectList.size + "项"
                    reporeContent = ""
                    for (i in mSelectList) {
                        reporeContent += i
                    }
                } else {
                    // An empty selection clears the content, but tvNum keeps whatever count it
                    // showed before.
                    reporeContent = ""
                }
            }
        }
    }

}
