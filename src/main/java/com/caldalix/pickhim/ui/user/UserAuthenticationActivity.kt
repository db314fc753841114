/*
 * Runs a real-name identity check after a liveness scan. It reads the detection result from the
 * launching intent, shows its first captured image and writes the liveness protobuf to an
 * app-private folder. On submit, it posts that file with the typed name and ID number as a
 * multipart form to a remote verification endpoint. A passing reply triggers a second call through
 * RetrofitService to record the name and ID, and the outcome is shown in a modal result dialog.
 * init must run getIntentData before refreshData, because refreshData sets saveFilePath, which
 * verification reads.
 */
package com.caldalix.pickhim.ui.user

import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.linkface.liveness.util.LFProtoBufUtil
import com.linkface.liveness.util.LFReturnResult
import com.linkface.liveness.util.LivenessUtils
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.user.liveness.HttpUtil
import com.caldalix.pickhim.utils.JSONObject
import com.caldalix.pickhim.utils.RatioImageView

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException

class UserAuthenticationActivity : BaseActivity() {
    val TAG = "LFLivenesResultActivity"
    /**
     * Set only by getIntentData. While it is null, refreshData shows no image and writes no
     * protobuf file.
     */
    private var mReturnResult: LFReturnResult? = null
    /**
     * Directory that refreshData writes the protobuf into and that verification later reads from.
     * It stays empty until refreshData runs with a result.
     */
    var saveFilePath: String = ""
    /**
     * The order matters: the intent data must be loaded before refreshData can display it and save
     * the protobuf.
     */
    override fun init() {
        getIntentData()
        refreshData()
        val tvCenterTitle = findViewById<View>(R.id.tvCenterTitle) as TextView
        tvCenterTitle.setText("实名认证")
        val mIvBack = findViewById<View>(R.id.ivBack) as ImageView
        mIvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tvUp).setOnClickListener {
            val etName = findViewById<EditText>(R.id.etName)
            val name = etName.editableText.toString()
            val etIdNum = findViewById<EditText>(R.id.etIdNum)
            val idNum = etIdNum.editableText.toString()
            // TextUtils.isEmpty only checks length, so a field holding just spaces still passes
            // and is sent.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idNum)) {
                // Blocks repeat submissions while a request is in flight. Each verification
                // callback sets it back to clickable on the UI thread.
                findViewById<TextView>(R.id.tvUp).isClickable = false
                verification(name, idNum)
            } else {
                showToast("证件信息不能为空")
            }
        }
    }

    private fun getIntentData() {
        val intent = intent
        if (intent != null) {
            // The detection result arrives as a Serializable extra under the key
            // "key_detect_result".
            mReturnResult = intent.getSerializableExtra("key_detect_result") as LFReturnResult
        }
    }

    private fun refreshData() {
        if (mReturnResult != null) {
            val imageResults = mReturnResult!!.imageResults
            // Only the first captured image is shown, even when several were returned.
            if (imageResults != null && imageResults.size > 0) {
                val imageResult = imageResults[0]
                val decodeByteArray =
                    BitmapFactory.decodeByteArray(imageResult.image, 0, imageResult.image.size)
                val mIvResultCenter = findViewById<View>(R.id.mIvResultCenter) as RatioImageView
                mIvResultCenter.setImageBitmap(decodeByteArray)
            }
            // The protobuf is saved as "proto_buf_file" under filesDir/liveness, and verification
            // uploads a file by that same name.
            var protobuf = LFProtoBufUtil.getProtoBuf()
            val storageDirectory = filesDir
            val testPath =
                storageDirectory.absolutePath + File.separator + "liveness" + File.separator
            saveFilePath = testPath
            LivenessUtils.saveFile(protobuf, saveFilePath, "proto_buf_file")
        }
    }

    /**
     * Shows the loading overlay, then sends the saved liveness file with the name and ID number.
     * The reply decides between calling verified and showing the failure dialog.
     */
    private fun verification(name: String, id_number: String) {
        val loading_layout = findViewById<RelativeLayout>(R.id.loading_layout)
        loading_layout.visibility = View.VISIBLE
        var filePath = ""
        filePath = saveFilePath
        println("filePath==$filePath")
        // This file name must match the one used in refreshData, or the upload would point at a
        // file that was never written.
        val file = File(filePath + File.separator + "proto_buf_file")
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("api_id", "YOUR_API_ID")
        builder.addFormDataPart("api_secret", "YOUR_API_SECRET")
        builder.addFormDataPart("name", name)
        builder.addFormDataPart("id_number", id_number)
        builder.addFormDataPart(
            "liveness_data_file",
            file.name,
            RequestBody.create(MediaType.parse("application/octet-stream"), file)
        );
        HttpUtil.sendPostRequest(
            "https://cloudapi.linkface.cn/identity/liveness_idnumber_verification",
            builder.build(),
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("e===" + e.toString())
                    // View changes are posted to the UI thread because the OkHttp callback runs on
                    // a background thread.
                    runOnUiThread {
                        findViewById<TextView>(R.id.tvUp).isClickable = true
                        val loading_layout = findViewById<RelativeLayout>(R.id.loading_layout)
                        loading_layout.visibility = View.GONE
                        showExitDiolog(false)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is read on the callback thread before switching, so the UI thread
                    // only parses the text it was handed.
                    val responseText = response.body()!!.string()
                    println("responseText===" + responseText)
                    runOnUiThread {
                        findViewById<TextView>(R.id.tvUp).isClickable = true
                        val loading_layout = findViewById<RelativeLayout>(R.id.loading_layout)
                        loading_layout.visibility = View.GONE
                        try {
                            val jsonObject = JSONObject(responseText)
                            // A missing field keeps its default of "" or 0.0, so a reply without
                            // status or score always fails the check below.
                            var status = ""
                            if (jsonObject.has("status"))
                                status = jsonObject.getString("status")
                            var verifyScore = 0.0
                            if (jsonObject.has("verify_score"))
                                verifyScore = jsonObject.getDouble("verify_score")
                            println("status===" + status)
                            // Passes only with an OK status and a score of at least 0.6
                            if (status == "OK" && verifyScore >= 0.6) {
                                verified(name, id_number)
                            } else {
                                showExitDiolog(false)
                                showToast("检测失败,请检查证件信息是否正确")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            showExitDiolog(false)
                        }
                    }
                }
            })
    }

    /**
     * Second step after a passing liveness check. Success is shown only when the response body's
     * success flag is true, so a null response, a null body or a network error all count as
     * failure.
     */
    public fun verified(realname: String, idcardnum: String) {
        RetrofitService.getInstance().verified(realname, idcardnum)
            .enqueue(object : retrofit2.Callback<BaseResponse> {
                override fun onFailure(call: retrofit2.Call<BaseResponse>?, t: Throwable?) {
                    showExitDiolog(false)
                }

                override fun onResponse(
                    call: retrofit2.Call<BaseResponse>?,
                    response: retrofit2.Response<BaseResponse>?
                ) {
                    showExitDiolog(response?.body()?.success == true)
                }
            })
    }

    /**
     * The dialog cannot be cancelled, so only the tvResult1 button closes it. On success, that
     * button also finishes the activity; on failure, the user stays on the form to try again.
     */
    fun showExitDiolog(isSuc: Boolean) {
        // getContext comes from BaseActivity and supplies the context for both the dialog builder
        // and the layout inflater.
        val customizeDialog = AlertDialog.Builder(getContext()).create()
        val dialogView = LayoutInflater.from(getContext())
            .inflate(R.layout.dialog_user_authentication, null)
        customizeDialog.setCancelable(false)
        val iv_icon = dialogView.findViewById<ImageView>(R.id.ivResult)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvResult)
//样式设置
        if (isSuc) {
            iv_icon.setImageResource(R.drawable.iv_authentication_suc)
            tvTitle.setText("恭喜认证成功")
        } else {
            tvTitle.setText("认证失败,请重试")
            iv_icon.setImageResource(R.drawable.iv_authentication_fail)
        }
        val tvResult1 = dialogView.findViewById<TextView>(R.id.tvResult1)
        tvResult1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                customizeDialog.dismiss()
                if (isSuc) {
                    finish()
                }

            }
        })
        customizeDialog.setView(dialogView)
        customizeDialog.show()
    }

    /**
     * BaseActivity uses this to inflate the screen, which must contain every view id that init and
     * verification look up.
     */
    override fun getViewLayoutId() = R.layout.activity_user_authentication

}
