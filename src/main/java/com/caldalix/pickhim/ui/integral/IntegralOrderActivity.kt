/*
 * Shows the user's orders as four swipeable tabs, linked to a SlidingTabLayout. The tab titles and
 * the page count both come from the companion's titleArray. TabPageAdapter turns each tab position
 * into an OrderType value for a new IntegralOrderFragment. The "itemPosition" extra chooses which
 * tab opens first.
 */
package com.caldalix.pickhim.ui.integral

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.flyco.tablayout.SlidingTabLayout
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.OrderType

class IntegralOrderActivity : BaseActivity() {

    companion object {
        var titleArray = arrayOf("全部", "待发货", "待收货", "已完成")
    }

    lateinit var tabAdapter: TabPageAdapter
    /**
     * Starting tab. It defaults to 0, and is applied only after the adapter and tab layout are
     * attached.
     */
    var itemPosition = 0
    var enterType = 1

    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "我的订单"
        itemPosition = intent.getIntExtra("itemPosition", 0)
        enterType = intent.getIntExtra("enterType", 0)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        tabAdapter = TabPageAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.tabViewpager).adapter = tabAdapter
        findViewById<SlidingTabLayout>(R.id.labelTab).setViewPager(findViewById<ViewPager>(R.id.tabViewpager))
        findViewById<ViewPager>(R.id.tabViewpager).currentItem = itemPosition
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_order
    }

    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        /**
         * Maps tab positions to order types: 1, 2 and 3 go to the waiting-delivery, waiting-use
         * and finished types. Position 0 and any other position give type 0.
         */
        override fun getItem(position: Int): Fragment {
            var type = 0
            when (position) {
                1 -> {
                    type = OrderType.OREDER_WAIT_DELIVE
                }
                2 -> {
                    type = OrderType.OREDER_WAIT_USE
                }
                3 -> {
                    type = OrderType.OREDER_OVER
                }
                else -> type = 0
            }
            return IntegralOrderFragment().newInstance(type)
        }

        /**
         * The count comes from titleArray, so getPageTitle and getItem are only called with
         * positions 0 to 3.
         */
        override fun getCount(): Int {
            return titleArray.size
        }

    }

}
