/*
 * Shows a store's orders as four swipeable tabs. TabPageAdapter builds one BusinessOrderFragment
 * per tab, each given an OrderType status, and labelTab mirrors the pager's pages. init reads the
 * starting tab from the intent, attaches the adapter, and then selects that tab.
 */
package com.caldalix.pickhim.ui.business

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.OrderType

import kotlinx.android.synthetic.main.activity_user_order.*

class BusinessOrderActivity : BaseActivity() {

    companion object {


        /**
         * Tab count and titles both come from this array, so its order must match the
         * position-to-status mapping in getItem.
         */
        var titleArray = arrayOf("全部", "待使用", "已评价", "待评价")

    }

    var itemPosition = 0

    lateinit var tabAdapter: TabPageAdapter

    var enterType = 1


    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Position 0 falls through to else and passes status 0, which the fragment treats as
            // all orders.
            return BusinessOrderFragment().newInstance(
                    when (position) {
                        1 -> OrderType.OREDER_WAIT_USE
                        2 -> OrderType.OREDER_OVER
                        3 -> OrderType.OREDER_WAIT_COMMENT
                        else -> 0
                    }
            )
        }


        override fun getCount(): Int {
            return titleArray.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_order
    }

    override fun init() {

        tvCenterTitle.text = "订单管理"
        itemPosition = intent.getIntExtra("itemPosition", 0)
        enterType = intent.getIntExtra("enterType", 0)
        ivBack.setOnClickListener {
            finish()
        }
        tabAdapter = TabPageAdapter(supportFragmentManager)

        tabViewpager.adapter = tabAdapter
        labelTab.setViewPager(tabViewpager)
        // This has to come after the adapter is set, because ViewPager ignores a current item
        // while it has no adapter.
        tabViewpager.currentItem = itemPosition

    }

}
