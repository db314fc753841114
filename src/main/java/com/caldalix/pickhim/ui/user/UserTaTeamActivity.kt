/*
 * Hosts a four-tab pager of TaTeamFragment pages, titled from this class's titleArray, opening on
 * the tab index passed in the itemPosition intent extra.
 */
package com.caldalix.pickhim.ui.user

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_order.*

class UserTaTeamActivity :BaseActivity(){

    var itemPosition=0
    lateinit var tabAdapter: TabPageAdapter
    override fun getViewLayoutId(): Int {
       return R.layout.activity_user_order
    }
    override fun init() {
        tvCenterTitle.text = "我的同桌"

        // A missing extra gives 0, the first tab. ViewPager clamps out-of-range values, so an
        // extra of 5 opens the last tab, index 3.
        itemPosition = intent.getIntExtra("itemPosition", 0)
        ivBack.setOnClickListener { this@UserTaTeamActivity.finish() }
        tabAdapter = TabPageAdapter(supportFragmentManager)
        tabViewpager.setAdapter(tabAdapter)
        labelTab.setViewPager(tabViewpager)
        tabViewpager.setCurrentItem(itemPosition)
    }



    // Count and titles come from this class's four-entry titleArray; each page is a fresh
    // TaTeamFragment built with its index.
    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val f = TaTeamFragment()
            return f.newInstance(position)
        }

        override fun getCount(): Int {
            return titleArray.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

    }

    companion object {
        var titleArray = arrayOf("全部", "待付款", "正在选", "已选Ta")
    }
}
