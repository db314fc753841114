/*
 * Shows a dialog for choosing the user's sex, male or female, and saving it to the server.
 * nanSelect and nvSelect each set sex, colour their own option red and return the other option to
 * the title colour. onCreate preselects from select, binds each option to its method, and makes
 * the confirm button post sex through updateSexById. It then toasts the server message, passes the
 * success flag to callback and dismisses the dialog only on success.
 */
package com.caldalix.pickhim.ui.user

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.utils.Utils
import com.caldalix.xianmiji.http.getUserId
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DialogUserSex(context: Context?, var callback: BaseCallback, var select: String) : Dialog(context, R.style.dialog) {
    lateinit var tvMale: TextView
    lateinit var tvFeMale: TextView
    lateinit var tvSure: TextView
    /**
     * Empty until an option is chosen; the confirm handler refuses to send an empty value and
     * shows a toast instead.
     */
    var sex = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
        val dialog = LayoutInflater.from(context).inflate(R.layout.dialog_user_sex, null)
        tvMale = dialog.findViewById(R.id.tvMale)
        tvFeMale = dialog.findViewById(R.id.tvFeMale)
        tvSure = dialog.findViewById(R.id.tvSure)
        // Only these two exact strings preselect; any other value leaves both options uncoloured
        // by code and sex empty.
        if (select == "男") {
            nanSelect()
        } else if (select == "女") {
            nvSelect()
        }
        tvMale.setOnClickListener {
            nanSelect()
        }
        tvFeMale.setOnClickListener {
            nvSelect()
        }
        tvSure.setOnClickListener {
            if (TextUtils.isEmpty(sex)) {
                Utils.showToast(context, "性别不能为空!")
                return@setOnClickListener
            }
            RetrofitService.getInstance().updateSexById(getUserId(), sex)
                    .enqueue(object : Callback<BaseResponse> {
                        override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        }

                        override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                            val data = response?.body()
                            // Without a body nothing happens and the dialog stays open; with a
                            // body, the dialog also stays open when success is false, so the user
                            // can choose again.
                            data?.let {
                                Utils.showToast(context, it.errorMsg)
                                callback?.onSuccess(it.success)
                                if (it.success) {
                                    dismiss()
                                }
                            }
                        }
                    })
        }
        setContentView(dialog)
    }

    fun nanSelect() {
        sex = "男"
        tvMale.setTextColor(ContextCompat.getColor(context, R.color.colorRed1))
        tvFeMale.setTextColor(ContextCompat.getColor(context, R.color.colorBaseTitle))
    }

    fun nvSelect() {
        sex = "女"
        tvMale.setTextColor(ContextCompat.getColor(context, R.color.colorBaseTitle))
        tvFeMale.setTextColor(ContextCompat.getColor(context, R.color.colorRed1))
    }
}
