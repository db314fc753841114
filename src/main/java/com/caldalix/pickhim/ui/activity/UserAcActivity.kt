/*
 * Shows the user's activities in four tabs, with a tab strip bound to a ViewPager whose pages come
 * from TabPageAdapter. The caller chooses the starting tab through the "itemPosition" extra, and
 * each page is a UserAcListFragment built with a status string chosen from the tab index.
 */
package com.caldalix.pickhim.ui.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_order.*

/**
 * 我的活动
 */
class UserAcActivity : BaseActivity(){
    lateinit var tabAdapter:TabPageAdapter
    var enterType: Int = 1
    var itemPosition=0
    companion object {
        /**
         * The array length sets the tab count, so a new title needs a matching case in getItem or
         * its page gets status "".
         */
        var titleArray = arrayOf("我的活动", "待参加", "已参加", "已结束")
    }
    override fun init() {
        tvCenterTitle.text="我的活动"
        itemPosition= intent.getIntExtra("itemPosition",0)
        ivBack.setOnClickListener {
            finish()
        }
        tabAdapter= TabPageAdapter(supportFragmentManager)
        tabViewpager.adapter = tabAdapter
        labelTab.setViewPager(tabViewpager)
        // Set after the adapter is attached; a missing extra opens tab 0.
        tabViewpager.currentItem=itemPosition

    }


    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_order
    }

    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm){
        override fun getCount(): Int {
            return titleArray.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        override fun getItem(position: Int): Fragment {
            var status=""
            // Tab 0 passes an empty status and tabs 1 to 3 pass "0" to "2"; for example position 2
            // ("已参加") gives "1".
            when(position){
                0-> status=""
                1-> status="0"
                2-> status="1"
                3-> status="2"
            }
            return UserAcListFragment().newInstance(status)
        }
    }

}
