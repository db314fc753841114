/*
 * Shows a dialog where the user picks one of three marital status values and submits it to the
 * server. Each of the three select methods stores its value in maritalstatus, colours its own
 * option red and resets the other two, so the stored value and the highlighting always change
 * together. onCreate preselects from selce, wires each option click to its select method, and
 * makes the confirm button send maritalstatus through updateMarriageById. When the response has a
 * body, the server message is toasted, the success flag is passed to callback, and the dialog
 * closes only when success is true.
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

/**
 * selce is matched against the same three strings the select methods store; any other value, such
 * as an empty string, leaves nothing highlighted and maritalstatus empty.
 */
class DialogUserMarriage(context: Context?, var callback: BaseCallback, var selce: String) : Dialog(context, R.style.dialog) {
    lateinit var tvSingle: TextView
    lateinit var tvLoving: TextView
    lateinit var tvMarriage: TextView
    lateinit var tvSure: TextView
    /**
     * Holds the value sent to the server; it stays empty until a select method runs, and the
     * confirm check relies on that.
     */
    var maritalstatus = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
        val dialog = LayoutInflater.from(context).inflate(R.layout.dialog_user_marriage, null)
        tvSingle = dialog.findViewById(R.id.tvSingle)
        tvLoving = dialog.findViewById(R.id.tvLoving)
        tvMarriage = dialog.findViewById(R.id.tvMarriage)
        tvSure = dialog.findViewById(R.id.tvSure)
        when (selce) {
            "单身" -> singleSelsect()
            "恋爱中" -> lovingSelsect()
            "已婚" -> marriageSelsect()
        }
        tvSingle.setOnClickListener {
            singleSelsect()
        }
        tvLoving.setOnClickListener {
            lovingSelsect()
        }
        tvMarriage.setOnClickListener {
            marriageSelsect()
        }
        tvSure.setOnClickListener {
            // Blocks submission when no option was chosen, for example when selce matched nothing
            // and the user tapped confirm straight away.
            if (TextUtils.isEmpty(maritalstatus)) {
                Utils.showToast(context, "婚姻状态不能为空!")
                return@setOnClickListener
            }
            RetrofitService.getInstance().updateMarriageById(getUserId(), maritalstatus)
                    .enqueue(object : Callback<BaseResponse> {
                        override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        }

                        override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                            // A null response or body skips everything, so there is no toast and
                            // no callback, and the dialog stays open.
                            val data = response?.body()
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
        // The views are looked up on the inflated layout rather than on the window, so
        // preselection and listeners can be set before the layout becomes the content view.
        setContentView(dialog)
    }

    /**
     * 单身状态
     */
    fun singleSelsect() {
        maritalstatus = "单身"
        tvSingle.setTextColor(ContextCompat.getColor(context, R.color.colorRed1))
        tvLoving.setTextColor(ContextCompat.getColor(context, R.color.colorBaseTitle))
        tvMarriage.setTextColor(ContextCompat.getColor(context, R.color.colorBaseTitle))
    }

    /**
     * 恋爱状态
     */
    fun lovingSelsect() {
        maritalstatus = "恋爱中"
        tvSingle.setTextColor(ContextCompat.getColor(context, R.color.colorBaseTitle))
        tvLoving.setTextColor(ContextCompat.getColor(context, R.color.colorRed1))
        tvMarriage.setTextColor(ContextCompat.getColor(context, R.color.colorBaseTitle))
    }

    /**
     * 婚姻
     */
    fun marriageSelsect() {
        maritalstatus = "已婚"
        tvSingle.setTextColor(ContextCompat.getColor(context, R.color.colorBaseTitle))
        tvLoving.setTextColor(ContextCompat.getColor(context, R.color.colorBaseTitle))
        tvMarriage.setTextColor(ContextCompat.getColor(context, R.color.colorRed1))
    }
}
