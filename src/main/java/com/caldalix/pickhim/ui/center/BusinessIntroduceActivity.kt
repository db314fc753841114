/*
 * Hosts a tabbed pager titled with a business name from the intent. The companion's titleArray
 * decides both the number of pages and their tab titles. Each page is a fresh
 * BusinessIntroduceFragment.
 */
package com.caldalix.pickhim.ui.center

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity

import kotlinx.android.synthetic.main.activity_user_order.*

class BusinessIntroduceActivity : BaseActivity() {
    companion object {
        var titleArray = arrayOf("机构介绍","办学特色","名师风采","特色服务")
    }
    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_order
    }

    var businessName : String = ""

    override fun init() {
        // A missing extra gives null, and assigning null to this non-null String throws.
        businessName = intent.getStringExtra("businessName")

        tvCenterTitle.text = businessName
        ivBack.setOnClickListener { finish() }

        // The adapter must be attached to the pager before labelTab is bound to it.
        tabAdapter = TabPageAdapter(supportFragmentManager)
        tabViewpager.adapter = tabAdapter
        labelTab.setViewPager(tabViewpager)
    }

    lateinit var tabAdapter: TabPageAdapter

    class TabPageAdapter(fm : FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // position is ignored, so all four pages get the same kind of fragment.
            return BusinessIntroduceFragment()
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        override fun getCount(): Int {
            return titleArray.size
        }

    }
}
