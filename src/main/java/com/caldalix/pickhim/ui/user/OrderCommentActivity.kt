/*
 * Lets a user rate and review an order. init reads sourceId and orderId from the launching intent,
 * the add-image icon opens the Matisse picker, and onActivityResult keeps the chosen paths and
 * shows them in linPics. Publishing checks the rating and text, uploads any photos through
 * TakePhotoHandler first, and then evalrecordSave sends the rating, text and uploaded picture list
 * to LikeHandler. onClick fills score, comment and pictures before evalrecordSave reads them, so
 * evalrecordSave must run only after those steps.
 */
package com.caldalix.pickhim.ui.user

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.BaseCallbackPhoto
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.EvalRecordType
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.TakePhotoHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GifSizeFilter
import com.caldalix.pickhim.utils.Glide4Engine
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File

/**
 * 订单评论界面
 */
class OrderCommentActivity : BaseActivity(), View.OnClickListener {

    /**
     * Both ids come from intent extras, stay 0 when the launching intent lacks them, and are
     * passed unchanged to evalrecordSave.
     */
    public var sourceId: Int = 0
    var orderId: Int = 0
    /**
     * Tags the picker launch so onActivityResult can match its result.
     */
    val REQUEST_CODE = 1 //选择照片返回码
    var score: Int = 0
    /**
     * Stays empty when no photo was chosen, so the review is saved with an empty picture list.
     */
    var pictures = ""
    var comment = ""
    /**
     * Each picker result replaces this list, so picking again discards the earlier choice rather
     * than adding to it.
     */
    var photosList = arrayListOf<String>()

    override fun getViewLayoutId(): Int = R.layout.activity_order_comment

    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "评价"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPublish).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAddImg).setOnClickListener(this)
        sourceId = intent.getIntExtra("sourceId", 0)
        orderId = intent.getIntExtra("orderId", 0)
    }

    /**
     * 选择多个图片
     */
    fun chooseImg_photo() {
        // Opens an image picker that allows up to three images and a camera shot stored through
        // the fileprovider authority. The result comes back through onActivityResult with
        // REQUEST_CODE.
        Matisse.from(this)
            .choose(MimeType.ofImage()) //选择mime的类型
            .countable(true) //true:选中后显示数字;false:选中后显示对号
            .capture(true) //选择照片时，是否显示拍照
            .captureStrategy(
                CaptureStrategy(true, "com.caldalix.pickhim.fileprovider", "test")
            ) //参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同；参数3 共享目录名称
            .maxSelectable(3) //图片选择的最多数量
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(1f)
            .imageEngine(Glide4Engine()) //图片加载引擎
            .forResult(REQUEST_CODE)
    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivBack)) {
            finish()
        } else if (v == findViewById<ImageView>(R.id.ivAddImg)) {
            //添加图片
            chooseImg_photo()
        } else if (v == findViewById<TextView>(R.id.tvDetail)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.tvPublish)) {
            //发布
            score = findViewById<RatingBar>(R.id.ratingBar).progress
            // The RatingBar progress is 0 when no star is set, so a review cannot be sent without
            // a rating.
            if (score == 0) {
                showToast("请对课程进行打分！")
                return
            }

            comment = findViewById<EditText>(R.id.etContent).editableText.toString()
            if (TextUtils.isEmpty(comment)) {
                showToast("评论内容不能为空！")
                return
            }

            // With photos, saving waits for the upload callback and uses the list it returns. With
            // no photos, the review is saved at once.
            val fileList = arrayListOf<File>()
            if (photosList.size > 0) {
                for (file in photosList) fileList.add(File(file))
                TakePhotoHandler.commonUpload(getContext(), fileList,
                    object : BaseCallbackPhoto() {
                        override fun onComplete(isSuccess: Boolean, photos: String) {
                            if (isSuccess && !TextUtils.isEmpty(photos)) {
                                pictures = photos.toString()
                                // The result is treated as a comma-separated list. The comment is
                                // saved only when it holds one entry per selected photo, e.g. 3
                                // selected and "a,b,c" returned. On a mismatch or a failed upload
                                // nothing is saved and a message is shown.
                                if (pictures.split(",").size == photosList.size) {
                                    println("打印了一次$pictures")
                                    //发布评论
                                    evalrecordSave()
                                    return
                                }
                            }
                            // Reached on a failed upload, an empty result or a count mismatch. The
                            // toast is posted to the UI thread from inside the callback.
                            runOnUiThread { showToast("图片上传失败，请重试！") }
                        }
                    })
            } else {
                evalrecordSave()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns a code other than RESULT_OK and leaves the previously chosen
        // photos untouched.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            photosList = Matisse.obtainPathResult(data) as ArrayList<String>
            TakePhotoHandler.addSelectedFileToLayout(
                getContext(),
                photosList,
                findViewById(R.id.linPics),
                findViewById(R.id.ivAddImg)
            )
        }
    }

    /**
     * 评论接口
     */
    fun evalrecordSave() {
        // Sends the fields filled in onClick. The type is always evalRecord_product and the fourth
        // argument is always 0.
        LikeHandler().evalrecordSave(sourceId, EvalRecordType.evalRecord_product, comment, 0,
            orderId, score, pictures, object : BaseCallback {
                override fun onSuccess(success: Boolean) {
                    // Only a successful save closes the screen and posts the MGS_ORDER_COMMENT
                    // event through EventBusUtil. A failed save leaves the form open for another
                    // try.
                    if (success) {
                        finish()
                        //发送订单评价事件
                        EventBusUtil.postEvent(MessageEvent(MessageEvent.MGS_ORDER_COMMENT))
                    }
                }
            })
    }

}
