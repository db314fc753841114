/*
 * Hosts a three-tab pager of TaTeamFragment pages, titled from the shared titleArray, with a back
 * button that finishes the activity.
 */
package com.caldalix.pickhim.ui.user

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_order.*

class UserTaAcActivity :BaseActivity(){

    var itemPosition=0
    lateinit var tabAdapter: TabPageAdapter
    override fun getViewLayoutId(): Int {
       return R.layout.activity_user_order
    }
    override fun init() {
        tvCenterTitle.text = "我的活动"
        ivBack.setOnClickListener { this@UserTaAcActivity.finish() }
        tabAdapter = TabPageAdapter(supportFragmentManager)
        // The adapter is set before labelTab is bound, because the tab strip reads the page count
        // and titles from it.
        tabViewpager.setAdapter(tabAdapter)
        labelTab.setViewPager(tabViewpager)
        // With itemPosition at its default of 0, the first tab, 全部, opens.
        tabViewpager.setCurrentItem(itemPosition)
    }



    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Each page gets a fresh TaTeamFragment set up through newInstance with its index.
         * FragmentPagerAdapter calls this only when the FragmentManager has no fragment for that
         * page yet.
         */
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
        /**
         * Shared by every instance, this array sets both the page count and the tab titles.
         */
        var titleArray = arrayOf("全部", "待参加", "已结束")
    }
}
