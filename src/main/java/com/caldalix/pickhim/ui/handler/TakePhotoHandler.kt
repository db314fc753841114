package com.caldalix.pickhim.ui.handler

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.caldalix.pickhim.common.BaseCallbackPhoto
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.UPLoadResponse
import com.caldalix.pickhim.utils.GlideUtil

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File

/**
 * Picked photos: upload them, and show them in a row in front of the add button.
 */
object TakePhotoHandler {

    /**
     * Uploads files one after another, in order. On success callback gets true and the server paths
     * joined with ",", e.g. "a.jpg,b.jpg" for two files; when any upload fails it gets false and "".
     */
    fun commonUpload(activity: Context?, files: List<File>, callback: BaseCallbackPhoto) {
        uploadFrom(0, files, ArrayList(), callback)
    }

    private fun uploadFrom(index: Int, files: List<File>, paths: ArrayList<String>, callback: BaseCallbackPhoto) {
        if (index >= files.size) {
            callback.onComplete(true, paths.joinToString(","))
            return
        }
        val file = files[index]
        val body = RequestBody.create(MediaType.parse("image/jpeg"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, body)
        RetrofitService.instance.getCommonUpLoad(part).enqueue(object : Callback<UPLoadResponse> {
            override fun onFailure(call: Call<UPLoadResponse>?, t: Throwable?) {
                callback.onComplete(false, "")
            }

            override fun onResponse(call: Call<UPLoadResponse>?, response: Response<UPLoadResponse>?) {
                val data = response?.body()?.takeIf { it.success }?.data
                if (data == null) {
                    callback.onComplete(false, "")
                } else {
                    paths.add(data.path)
                    uploadFrom(index + 1, files, paths, callback)
                }
            }
        })
    }

    /**
     * Shows photosList in parent as pictures the size of the add button tvInputStyleOne, replacing
     * the pictures shown before; the add button stays last when it sits in parent.
     */
    fun addSelectedFileToLayout(context: Context?, photosList: List<String>, parent: LinearLayout, tvInputStyleOne: ImageView) {
        for (i in parent.childCount - 1 downTo 0) {
            if (parent.getChildAt(i) !== tvInputStyleOne) parent.removeViewAt(i)
        }
        val addParams = tvInputStyleOne.layoutParams
        for (path in photosList) {
            val imageView = ImageView(context ?: parent.context)
            val params = LinearLayout.LayoutParams(addParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                addParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
            if (addParams is ViewGroup.MarginLayoutParams) {
                params.setMargins(addParams.leftMargin, addParams.topMargin, addParams.rightMargin, addParams.bottomMargin)
            }
            imageView.layoutParams = params
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val addIndex = parent.indexOfChild(tvInputStyleOne)
            if (addIndex >= 0) parent.addView(imageView, addIndex) else parent.addView(imageView)
            GlideUtil.loaderImage(context, path, imageView)
        }
    }
}
