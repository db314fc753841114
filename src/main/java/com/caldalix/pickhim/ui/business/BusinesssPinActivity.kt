/*
 * Shows a four-tab pager of pin-course lists, each tab a BusineessPinFragment built with its own
 * status filter. The labelTab strip follows the ViewPager driven by TabPageAdapter, and the
 * top-right icon leads to adding an entry.
 */
package com.caldalix.pickhim.ui.business

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity

import kotlinx.android.synthetic.main.activity_user_order.*

class BusinesssPinActivity : BaseActivity() {
    companion object {
        /**
         * These titles set both the tab count and the tab labels. Their order must match the
         * status codes chosen in getItem.
         */
        var titleArray: Array<String> = arrayOf("全部", "待审核", "审核通过", "审核拒绝")
    }

    lateinit var tabAdapter: TabPageAdapter
    override fun init() {
        tvCenterTitle.text = "拼课管理"
        ivSearch.visibility = View.VISIBLE
        ivSearch.setImageResource(R.drawable.iv_course_add)
        ivSearch.setOnClickListener { BusiOpenHandler.startBusinessPinAddActivity(context, 0) }
        ivBack.setOnClickListener { finish() }
        tabAdapter = TabPageAdapter(supportFragmentManager)


        tabViewpager.adapter = tabAdapter
        labelTab.setViewPager(tabViewpager)

    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_order
    }

    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {

            // Tab 0 passes an empty status and tabs 1 to 3 pass "0", "1" and "2". Any position
            // past 3 also falls back to the empty status.
            var status = ""
            when (position) {
                0 -> status = ""
                1 -> status = "0"
                2 -> status = "1"
                3 -> status = "2"

            }
            return BusineessPinFragment().newInstance(status)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        override fun getCount(): Int {
            return titleArray.size
        }
    }
}
