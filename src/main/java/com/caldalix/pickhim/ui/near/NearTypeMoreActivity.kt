/*
 * Hosts one of three nearby lists in a single container. It picks comments, activities or trends
 * from the "type" intent extra, which defaults to 1 when absent, and sets the matching title. If
 * the container already holds a fragment, as after the activity is recreated, that one is kept;
 * otherwise a new fragment is added.
 */
package com.caldalix.pickhim.ui.near

import android.widget.ImageView
import android.widget.TextView

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.common.base.BaseFragment

/**
 * 更多附近评价、附近活动、附近动态
 */
class NearTypeMoreActivity : BaseActivity() {

    /**
     * 1.附近评价
     * 2.附近活动
     * 3.附近动态
     */
    var type = 1
    /**
     * Assigned in init, either to the restored fragment or to a newly created one.
     */
    lateinit var fragment: BaseFragment

    override fun getViewLayoutId(): Int {
        return R.layout.activity_tab_frame
    }

    override fun init() {
        type = intent.getIntExtra("type", 1)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        when (type) {
            1 -> findViewById<TextView>(R.id.tvCenterTitle).text = "附近评价"
            2 -> findViewById<TextView>(R.id.tvCenterTitle).text = "附近活动"
            3 -> findViewById<TextView>(R.id.tvCenterTitle).text = "附近动态"
        }


        // Returning early here avoids stacking a second fragment over the restored one.
        val existing = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (existing is BaseFragment) {
            fragment = existing
            return
        }

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        when (type) {
            1 -> fragment = NearCommentFragment()
            2 -> fragment = NearActivityFragment()
            // Created without newInstance, so its keyword stays empty and its requests send an
            // empty keyword.
            3 -> fragment = NearTrendsFragment()
        }
        fragmentTransaction.add(R.id.fragment_container, fragment)
        fragmentTransaction.commitAllowingStateLoss()

    }

}
