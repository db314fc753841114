/*
 * Lets the user tick complaint types and sends them back to the calling screen. Pressing the
 * title-bar action collects the labels of the checked boxes, in the fixed order check1 to check4.
 * It returns them under "selectList" with RESULT_OK and then finishes. Back finishes with no
 * result, so the caller keeps its earlier selection.
 */
package com.caldalix.pickhim.ui.center

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity

class BusinessReportTypeActivity : BaseActivity() {
    var selectList = ArrayList<String>()

    override fun getViewLayoutId(): Int {
        return R.layout.activity_store_report_type
    }

    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "反馈类型"

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvDetail).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDetail).text = "确定"
        findViewById<TextView>(R.id.tvDetail).textSize = 15f

        findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            // The list is rebuilt from the current checkbox state each time, so labels never pile
            // up across presses.
            selectList = ArrayList()
            if (findViewById<CheckBox>(R.id.check1).isChecked) {
                selectList.add("商家不让优惠买单")
            }
            if (findViewById<CheckBox>(R.id.check2).isChecked) {
                selectList.add("商家说现金支付可以优惠")
            }
            if (findViewById<CheckBox>(R.id.check3).isChecked) {
                selectList.add("商家疑似无经营许可证")
            }
            if (findViewById<CheckBox>(R.id.check4).isChecked) {
                selectList.add("其他")
            }
            val intent = Intent()
            // The key must match the one BusinessReportActivity reads; with no box ticked, an
            // empty list is still returned with RESULT_OK.
            intent.putStringArrayListExtra("selectList", selectList)
            setResult(Activity.RESULT_OK, intent)

            finish()
        }
    }
}
