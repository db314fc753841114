/*
 * Shows a two-page pager of UserAttentionFansFragment lists under a sliding tab bar, and opens on
 * the page given by the "currentItem" intent extra. init registers the activity with EventBusUtil
 * and onDestroy unregisters it. Between those two calls, onMessageEvent receives MessageEvent on
 * the main thread and writes a count next to one tab's title. TabPageAdapter reads the shared
 * titleArray for both titles and page count, so the titles and the number of pages always match.
 */
package com.caldalix.pickhim.ui.msg

import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView

import com.flyco.tablayout.SlidingTabLayout
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.ui.user.UserAttentionFansFragment
import com.caldalix.pickhim.utils.EventBusUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//好友列表
class ChatFriendsActivity : BaseActivity() {
    companion object {
        /**
         * Sets the page count as well as the titles, so a third entry would add a page that
         * getItem fills from its else branch.
         */
        var titleArray = arrayOf("关注", "粉丝")
    }

    /**
     * Holds 0, the first tab, when the intent has no "currentItem" extra.
     */
    var  currentItem: Int = 0

    override fun init() {
        // Paired with unregister in onDestroy, so the bus stops delivering events to this activity
        // once it is destroyed.
        EventBusUtil.register(this)
        currentItem = intent.getIntExtra("currentItem",0)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvCenterTitle).let {
            it.text = "好友列表"
        }

        tabAdapter = TabPageAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.tabViewpager).adapter = tabAdapter
        // The adapter must be set before setViewPager, because the tab layout builds its tabs from
        // the pager's adapter.
        findViewById<SlidingTabLayout>(R.id.labelTab).setViewPager(findViewById<ViewPager>(R.id.tabViewpager))
        findViewById<ViewPager>(R.id.tabViewpager).currentItem = currentItem
    }

    /**
     * Assigned in init, so reading it before init runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tabAdapter: TabPageAdapter


    /**
     * 通过 EventBus 传递改变信息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.MSG_FANS_NUM_REFRESH) {
            val index = event.position
            val newCount = event.num
            // Event positions 1 and 2 update tab 0; any other position, such as 0 or 3, updates
            // tab 1.
            val tab = if (index == 1 || index == 2) {
                0
            } else {
                1
            }
            // showMsg turns on the tab's badge, and the lines below restyle it as plain text: a
            // count of 5 shows as ".5", with a transparent background and no padding.
            findViewById<SlidingTabLayout>(R.id.labelTab).showMsg(tab, 12)
            findViewById<SlidingTabLayout>(R.id.labelTab).setMsgMargin(tab, 0f, 3f)
            val msgView = findViewById<SlidingTabLayout>(R.id.labelTab).getMsgView(tab)
            msgView.textSize = 16f
            msgView.text = "." + newCount
            msgView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBaseTitle))
            msgView.setPadding(0, 0, 0, 0)
            msgView.setBackgroundColor(Color.parseColor("#00000000"))
        }

    }

    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Tab 0 is built with arguments (2, 1) and every other position with (0, 1); the
                // fragment decides what those numbers mean.
                0 -> UserAttentionFansFragment().newInstance(2, 1)
                else -> UserAttentionFansFragment().newInstance(0, 1)
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleArray[position]
        }

        override fun getCount(): Int {
            return titleArray.size
        }

    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_my_attention1
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

}
