/*
 * Lets the user report a problem with a store: it shows the store passed in the "store" extra,
 * offers four fixed reasons as radio buttons, and accepts a free-text detail. init fills the
 * header and builds the buttons through initContent. Each button's id points back into
 * contentList, so a checked change sets reportContent. reportSave checks the input, sends it
 * through LikeHandler, and closes the screen when the callback asks it to.
 */
package com.caldalix.pickhim.ui.center

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.ui.handler.LikeHandler

class BusinessErrorActivity : BaseActivity() {
    var store: Store? = null
    /**
     * Remains empty until a radio button is checked.
     */
    var reportContent = ""
    var contentList = ArrayList<String>()

    override fun init() {
        var textView = findViewById<TextView>(R.id.tvCenterTitle)
        textView.text = "商家报错"

        var ivBack: ImageView = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                finish()
            }

        })

        var intent = intent
        store = intent.getSerializableExtra("store") as Store
        if (null != store) {
            var tvStoreName = findViewById<TextView>(R.id.tvStoreName)
            tvStoreName.text = store!!.name
            var tvStoreAddress = findViewById<TextView>(R.id.tvStoreAddress)
            tvStoreAddress.text = store!!.address
        }

        findViewById<TextView>(R.id.tvCommit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                reportSave()
            }
        })

        // The order of these entries fixes the button ids: the first entry gets id 1 and the
        // fourth gets id 4.
        contentList.add("商家不让优惠买单")
        contentList.add("商家说现金支付可以优惠")
        contentList.add("商家疑似无经营许可证")
        contentList.add("其他")
        // Has to run after contentList is filled, because it creates one button for each entry.
        initContent()

        var contentGroup = findViewById<RadioGroup>(R.id.contentGroup)
        contentGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, id: Int) {
                println("checkedId==" + id)
                // Example: checking the third button gives id 3, so the value is read from
                // contentList[2].
                reportContent = contentList[id - 1]
            }

        })
    }

    fun initContent() {
        // The inclusive range 1..size gives ids 1 to 4 for the four entries.
        for (i in 1..contentList.size) {
            val radioButton = RadioButton(this)
            // The 1-based id maps the checked button back to its entry in contentList
            radioButton.id = i
            val layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(30, 10, 0, 10)
            radioButton.setButtonDrawable(R.drawable.common_checkbox_bg_selector)
            radioButton.setPadding(30, 30, 0, 30)
            radioButton.setTextColor(ContextCompat.getColor(context, R.color.colorBaseInfo))
            radioButton.textSize = 15f
            radioButton.text = contentList[i - 1]
            findViewById<RadioGroup>(R.id.contentGroup).addView(radioButton)
        }
    }

    fun reportSave() {
        var tvContent: EditText = findViewById<EditText>(R.id.etContent)
        var contentDetail = tvContent.editableText.toString()
        // The report is refused only when both fields are empty; a chosen reason or a typed detail
        // on its own is enough.
        if (TextUtils.isEmpty(reportContent) && TextUtils.isEmpty(contentDetail)) {
            showToast("举报内容或详细内容不能同时为空")
            return
        }
        var handler = LikeHandler()
        // Sends the store's id and name with the type "store", the selected reason and the detail;
        // the last two arguments are passed as empty strings.
        handler.reportSave(store!!.id, store!!.name, "store", reportContent, contentDetail, "", "", object : BaseCallback {
            override fun onSuccess(finish: Boolean) {
                // The screen closes only when the callback reports finish as true.
                if (finish)
                    finish()
            }
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_business_error
    }
}
