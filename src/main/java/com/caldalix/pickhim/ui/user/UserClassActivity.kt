/*
 * Hosts the course screen with the same pager layout as the coupon screen, using three tabs of
 * UserClassFragment. Each tab passes a status code. The positions map to codes out of numeric
 * order (0→2, 1→0, 2→1), so titleArray must stay in step with that mapping.
 */
package com.caldalix.pickhim.ui.user

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity

import kotlinx.android.synthetic.main.activity_user_order.*

class UserClassActivity : BaseActivity() {
    companion object {
        var titleArray = arrayOf("全部", "待上课", "已结束")
    }

    lateinit var tabAdapter : TabPageAdapter

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_order
    }

    override fun init() {
        tvCenterTitle.text = "我的课程"
        ivBack.setOnClickListener{
            finish()
        }

        tabAdapter = TabPageAdapter(supportFragmentManager)
        tabViewpager.adapter = tabAdapter
        labelTab.setViewPager(tabViewpager)
    }


    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Tab order differs from code order. For example, the first tab requests code 2
                // and the second requests code 0.
                0 -> UserClassFragment().newInstance(2)
                1 -> UserClassFragment().newInstance(0)
                2 -> UserClassFragment().newInstance(1)
                else -> {
                    // This is reached only if titleArray grows beyond three entries, and it
                    // returns an order fragment with the raw position as its code.
                    UserOrderFragment().newInstance(position)
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        override fun getCount(): Int {
            return titleArray.size
        }
    }



}
