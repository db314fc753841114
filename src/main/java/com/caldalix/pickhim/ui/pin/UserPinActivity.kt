/*
 * Shows the user's pin orders in four swipeable tabs titled from titleArray. init opens on the tab
 * given by the itemPosition extra, which defaults to 0. TabPageAdapter creates one
 * UserPinListFragment per tab and passes each a state filter string.
 */
package com.caldalix.pickhim.ui.pin

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity

import kotlinx.android.synthetic.main.activity_user_order.*

/**
 * 我的同桌
 */
class UserPinActivity : BaseActivity() {

    var itemPosition: Int = 0
    lateinit var tabAdapter: TabPageAdapter

    companion object {
        /**
         * The size of this array sets the tab count and supplies the titles, so it must stay in
         * step with the cases in getItem.
         */
        var titleArray: Array<String> = arrayOf("全部", "待付款", "正在选", "已选Ta")
    }

    override fun init() {
        tvCenterTitle.text = "我的同桌"

        itemPosition = intent.getIntExtra("itemPosition", 0)

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        var manager = supportFragmentManager
        tabAdapter = TabPageAdapter(manager)
        tabViewpager.adapter = tabAdapter
        // Bound after the pager has its adapter, so the tab strip can read the titles and count.
        labelTab.setViewPager(tabViewpager)
        tabViewpager.currentItem = itemPosition
    }

    override fun getViewLayoutId(): Int = R.layout.activity_user_order


    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Tab 0 passes an empty state, and tabs 1 to 3 pass "0", "1" and "2"; for example, tab 2
         * (正在选) gets "1". Any position outside these cases also gets the empty state.
         */
        override fun getItem(position: Int): Fragment {
            var state = ""
            when (position) {
                0 -> {
                    state = ""
                }
                1 -> {
                    state = "0"
                }
                2 -> {
                    state = "1"
                }
                3 -> {
                    state = "2"
                }
            }
            return UserPinListFragment().newInstance(state)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        override fun getCount(): Int {
            return titleArray.size
        }
    }
}
