/*
 * Hosts the coupon screen as a pager with three tabs, each holding a UserCardFragment for one
 * coupon status. init sets the header, turns the right-hand icon into a help button that opens a
 * coupon article, then attaches the adapter to the view pager and the tab strip. titleArray gives
 * both the tab count and the titles, and getItem maps positions 0, 1 and 2 to the status codes 1,
 * 2 and 4.
 */
package com.caldalix.pickhim.ui.user

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.ArticleType
import com.caldalix.pickhim.ui.handler.OpenHandler

import kotlinx.android.synthetic.main.activity_user_order.*

class UserCardActivity : BaseActivity() {
    companion object {
        /**
         * The adapter reads the size of this array as its page count, so its order must match the
         * position-to-code mapping in getItem.
         */
        var titleArray = arrayOf("未使用", "已使用", "已过期")
    }

    lateinit var tabAdapter: TabPageAdapter

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_order
    }

    override fun init() {
        tvCenterTitle.text = "我的优惠券"
        ivBack.setOnClickListener {
            finish()
        }

        ivSearch.visibility = View.VISIBLE
        // The view named for search is reused here as the help icon.
        ivSearch.setImageResource(R.drawable.iv_integral_help)
        ivSearch.setOnClickListener {
            OpenHandler.openArticleText(context!!, ArticleType.article_Card_Question, 0, 0)
        }

        tabAdapter = TabPageAdapter(supportFragmentManager)
        tabViewpager.adapter = tabAdapter
        labelTab.setViewPager(tabViewpager)
    }

    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                // newInstance is called on a throwaway instance and returns a separate fragment
                // that carries the code.
                0 -> UserCardFragment().newInstance(1)
                1 -> UserCardFragment().newInstance(2)
                2 -> UserCardFragment().newInstance(4)
                else -> {
                    // This branch is reached only if titleArray grows past three entries, and it
                    // gives a fragment with state 0.
                    UserCardFragment()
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
