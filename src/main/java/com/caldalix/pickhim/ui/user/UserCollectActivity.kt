/*
 * Shows a two-tab pager whose pages depend on the integer "type" extra: 0 gives the collect store
 * and news fragments, and 1 gives the store and content history fragments. init stores the extra
 * in the companion's type before it creates the adapter. The nested adapter reads that shared
 * value each time it builds a page, so this order is needed. Tab titles and the page count both
 * come from titleArray.
 */
package com.caldalix.pickhim.ui.user

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_order.*

class UserCollectActivity : BaseActivity() {

    lateinit var tabAdapter: TabPageAdapter
    companion object {
        /**
         * Kept in the companion so the nested adapter can read it without a reference to the
         * activity, which also makes it shared by every instance of this activity. A value other
         * than 0 or 1 leaves the title unchanged and makes getItem fall through to
         * UserOrderFragment.
         */
        var type = 0
        var titleArray = arrayOf("店铺", "内容")
    }

    override fun init() {
        type = intent.getIntExtra("type", 0)
        when(type) {
            0-> {
                tvCenterTitle.text = "我的收藏"
            }
            1->{
                tvCenterTitle.text = "最近浏览"
            }
        }
        ivBack.setOnClickListener {
            finish()
        }

        tabAdapter = TabPageAdapter(supportFragmentManager)
        tabViewpager.adapter = tabAdapter
        labelTab.setViewPager(tabViewpager)
    }


    class TabPageAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            when(type) {
                0-> {
                    when(position) {
                        0->{
                            return CollectStoreFragment()
                        }
                        1->{
                            return CollectNewsFragment()
                        }
                    }
                }
                1->{
                    when(position) {
                        0-> {
                            return UserStoreHisFragment()
                        }
                        1->{
                            return UserCmsHisFragment()
                        }
                    }
                }
            }
            // Reached only when type is neither 0 nor 1. getCount returns titleArray.size, which
            // is 2, so position is always 0 or 1 here.
            return UserOrderFragment().newInstance(position)
        }
        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        override fun getCount(): Int {
            return titleArray.size
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_order
    }
}
