/*
 * Hosts two tabs of follow lists, following and fans, in a pager, with a sort toggle and a search
 * box. Their changes go out over the event bus rather than straight to the fragments. The sort
 * order lives in a companion field that init resets and that the adapter reads when it builds each
 * page's fragment. The activity registers with the bus in init and unregisters in onDestroy; in
 * between it listens for fan-count events and draws a count badge on a tab.
 */
package com.caldalix.pickhim.ui.user

import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher

import com.flyco.tablayout.widget.MsgView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.utils.EventBusUtil
import kotlinx.android.synthetic.main.activity_my_attention.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的关注（关注和粉丝）
 */
class UserAttentionActivity: BaseActivity(){

    /**
     * Shared by all instances, so a sortType set here also shapes fragments that are created
     * later.
     */
    companion object {
        //排序方式：1=时间降序 2=时间升序
        var sortType: Int = 1

        var titleArray = arrayOf("关注", "粉丝")
    }

    /**
     * The tab to open first comes from the launching intent's currentItem extra and is 0 when the
     * extra is absent.
     */
    var currentItem: Int = 0

    lateinit var tabAdapter: UserAttentionActivity.TabPageAdapter

    override fun getViewLayoutId(): Int {
        return R.layout.activity_my_attention
    }

    override fun init() {
        EventBusUtil.register(this)
        // Resets the shared order to descending so that a toggle from an earlier visit does not
        // carry over.
        sortType = 1

        currentItem = intent.getIntExtra("currentItem", 0)

        ivBack.setOnClickListener { finish() }

        tvCenterTitle.text = "我的关注"

        tabAdapter = UserAttentionActivity.TabPageAdapter(supportFragmentManager)
        tabViewpager.adapter = tabAdapter

        labelTab.setViewPager(tabViewpager)

        // Needs the adapter attached first, since the pager has no pages to select before that.
        tabViewpager.currentItem = currentItem

        // The starting icon matches the default descending order; each toggle swaps it.
        var drawable = resources.getDrawable(R.drawable.iv_integral_price_desc)
        //修改样式
        tvOrder.setOnClickListener {
            if (sortType == 1) {
                sortType = 2
                tvOrder.text = "时间正序"
                drawable = resources.getDrawable(R.drawable.iv_integral_price_asc)
            } else {
                sortType = 1
                tvOrder.text = "时间倒序"
                drawable = resources.getDrawable(R.drawable.iv_integral_price_desc)
            }
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // applied first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvOrder.setCompoundDrawables(null, null, drawable, null)
            // The fragments are not told directly; the new order, 1 or 2, goes out as an event for
            // subscribers to reload.
            EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ATTENTION_ORDER_FRESH, sortType))
        }

        etSearch.addTextChangedListener(object: TextWatcher{

            // Fires after every edit and posts the whole current text as the search term,
            // including an empty string when the box is cleared.
            override fun afterTextChanged(s: Editable?) {
                var title = etSearch.text.toString()
                EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_ATTENTION_SEARCH_FRESH, title))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {

            }

        })

    }

    /**
     * Runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when(event.type){
            MessageEvent.MSG_FANS_NUM_REFRESH -> {
                // Position 1 maps to tab 0 and any other value to tab 1, mirroring the adapter,
                // which builds tab 0 with 1 and tab 1 with 0.
                var tabIndex = if (event.position == 1) 0 else 1
                var fansNum = event.num
                // Shows the badge, then restyles it as plain text with a transparent background,
                // no padding and the title colour, reading .25 for a count of 25.
                labelTab.showMsg(tabIndex, 12)
                labelTab.setMsgMargin(tabIndex, 0f, 3f)
                val msgView: MsgView = labelTab.getMsgView(tabIndex)
                msgView.setTextSize(16f)
                msgView.text = ".${fansNum}"
                msgView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBaseTitle))
                msgView.setPadding(0,0,0,0)
                msgView.setBackgroundColor(Color.parseColor("#00000000"))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregisters so the bus stops delivering events to this destroyed activity.
        EventBusUtil.unregister(this)
    }

    /**
     * Page count and titles both come from titleArray, so adding a title adds a tab, which then
     * takes the else branch in getItem.
     */
    class TabPageAdapter(fm: FragmentManager):FragmentPagerAdapter(fm) {

        /**
         * Each fragment captures sortType as it is at creation; later order changes reach it only
         * through the bus event.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return UserAttentionFansFragment().newInstance(1, sortType) as Fragment
                }
                else -> {
                    return UserAttentionFansFragment().newInstance(0, sortType) as Fragment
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
