/*
 * Shows four tabbed order lists that share one ViewPager. TabPageAdapter takes its page count and
 * titles from titleArray, and it creates a fragment for each position with a status filter string.
 * The tab strip is linked to the pager only after the adapter is set.
 */
package com.caldalix.pickhim.ui.business

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_order.*

class BusinessPinOrderActivity : BaseActivity() {

    companion object {
        /**
         * The order of these titles must match the position-to-filter mapping in getItem.
         */
        var titleArray = arrayOf("全部","拼团中","拼团成功","拼团失败")
    }

    lateinit var tabAdapter: TabPageAdapter

    override fun init() {
        tvCenterTitle.text = "拼课订单"

        ivBack.setOnClickListener {
            finish()
        }

        tabAdapter = TabPageAdapter(supportFragmentManager)
        tabViewpager.setAdapter(tabAdapter)

        labelTab.setViewPager(tabViewpager)//顶部tab
    }

    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Position 0 ("全部") gets "", meaning no filter. Positions 1 and 2 get "1" and "2".
            // Position 3 ("拼团失败") gets "4". Any other position also falls back to "".
            var page = when (position) {
                0 -> ""
                1 -> "1"
                2 -> "2"
                3 -> "4"
                else -> ""
            }
            return BusineessPinOrderFragment().newInstance(page)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        override fun getCount(): Int {
            return titleArray.size
        }

    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_order
    }
}
