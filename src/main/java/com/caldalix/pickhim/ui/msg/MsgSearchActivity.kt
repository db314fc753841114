/*
 * Runs a message search screen where each edit to the search box stores its text in name and puts
 * a new list fragment, filtered by that text, in place of the old one. The intent's "type" extra
 * decides which list is built. It defaults to 1, which builds a SystemMsgListFragment, and 0
 * builds a ChatMsgListFragment. The back icon just finishes the activity.
 */
package com.caldalix.pickhim.ui.msg

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.common.base.BaseFragment

class MsgSearchActivity : BaseActivity() {
    override fun getViewLayoutId(): Int {
        return R.layout.activity_search_msg
    }

    var name = ""
    var type = 1
    lateinit var fragment: BaseFragment

    override fun init() {
        type = intent.getIntExtra("type", 1)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This reads the EditText again rather than using s. Clearing the box still
                // reloads, with an empty name.
                name = findViewById<EditText>(R.id.etSearch).text.toString()
                initData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    fun initData() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        //初始化数据
        when (type) {
            // Only types 0 and 1 assign fragment, so the type extra must be one of these for the
            // replace below to have a fragment.
            0 -> fragment = ChatMsgListFragment().newInstance(name)
            1 -> fragment = SystemMsgListFragment().newInstance(name)
        }
        //创建并提交事务
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        // Allowing state loss lets the replace go through even after state has been saved, but
        // that change may be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss()
    }
}
