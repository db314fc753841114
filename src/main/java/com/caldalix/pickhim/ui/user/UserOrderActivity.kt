/*
 * Shows the user's orders in a ViewPager with four tabs, where each page is a UserOrderFragment
 * filtered by an order status. Intent extras pick the starting tab and decide whether back closes
 * the screen or opens MainActivityTab.
 */
package com.caldalix.pickhim.ui.user

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.OrderType
import com.caldalix.pickhim.ui.MainActivityTab
import kotlinx.android.synthetic.main.activity_user_order.*

class UserOrderActivity : BaseActivity() {

    override fun getViewLayoutId(): Int = R.layout.activity_user_order
    // titleArray sits in the companion so the nested adapter class can read it. Its size sets the
    // page count, and its order matches the positions in getItem.
    companion object {
        var titleArray = arrayOf("全部","待付款","可使用","待点评")
    }

    var itemPosition = 0
    // init overwrites this with the extra, whose default is 0, so a missing "enterType" makes back
    // simply finish.
    var enterType = 1

    override fun init() {
        tvCenterTitle.text = "我的订单"
        itemPosition = intent.getIntExtra("itemPosition",0)
        enterType = intent.getIntExtra("enterType",0)
        ivBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // With enterType 1, back opens MainActivityTab without finishing this activity.
                if (enterType != 1){
                    finish()
                }else{
                    startActivity(Intent(getContext(),MainActivityTab().javaClass))
                }
            }

        })
        // The adapter must be set before setViewPager and currentItem, because both read from it.
        tabAdapter = TabPageAdapter(supportFragmentManager)
        tabViewpager.adapter = tabAdapter
        labelTab.setViewPager(tabViewpager)
        // ViewPager clamps this to the valid range, so an "itemPosition" of 7 shows the last tab.
        tabViewpager.currentItem = itemPosition
    }

    lateinit var tabAdapter:TabPageAdapter
    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Positions 1 to 3 map to order statuses, and position 0, the first tab, gets status
            // 0. For example, position 2 gives OREDER_WAIT_USE.
            val status = when(position){
                1 -> OrderType.OREDER_WAIT_PAY
                2 -> OrderType.OREDER_WAIT_USE
                3 -> OrderType.OREDER_WAIT_COMMENT
                else -> 0
            }
            return UserOrderFragment().newInstance(status)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        override fun getCount(): Int = titleArray.size

    }
}
