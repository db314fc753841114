package com.caldalix.pickhim.ui.msg

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.SystemUnReadResponse
import com.caldalix.pickhim.ui.user.UserAttentionActivity
import com.caldalix.pickhim.utils.EventBusUtil
import kotlinx.android.synthetic.main.fragment_msg.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageFragment : BaseFragment() {

    companion object {
        var titleArray = arrayOf("即时消息", "系统消息")
    }

    lateinit var tabAdapter: TabPageAdapter
    override fun getViewLayoutId() = R.layout.fragment_msg

    override fun init() {
        EventBusUtil.register(this)
        tvCenterTitle.text = "消息列表"
        ivBack.visibility = View.GONE
        ivEdit.visibility = View.VISIBLE
        ivEdit.setImageResource(R.drawable.iv_main_search)
        ivSearch.visibility = View.VISIBLE
        ivSearch.setImageResource(R.drawable.iv_msg_friend)
        ivEdit.setOnClickListener {
            val intent = Intent(context, MsgSearchActivity().javaClass)
            intent.putExtra("type", tabViewpager.currentItem)
            startActivity(intent)
        }
        ivSearch.setOnClickListener {
            val intent = Intent(context, UserAttentionActivity().javaClass)
            intent.putExtra("currentItem", 0)
            startActivity(intent)

        }
        tabAdapter = TabPageAdapter(childFragmentManager)
        tabViewpager.adapter = tabAdapter
        labelTab.setViewPager(tabViewpager)
        labelTab.showDot(1)

    }

    override fun onResume() {
        super.onResume()
        noticePageCountUnread()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            noticePageCountUnread()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.MSG_REFRESH_SYSTEM_MSG_NUM) {
            noticePageCountUnread()
        } else if (event.type == MessageEvent.MSG_REFRESH_CHAT_MSG_NUM) {
            if (event.isEdit) {
                labelTab.showDot(0)
            } else {
                labelTab.hideMsg(0)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun noticePageCountUnread() {
        RetrofitService.instance.noticePageCountUnread()
            .enqueue(object : Callback<SystemUnReadResponse> {
                override fun onResponse(
                    call: Call<SystemUnReadResponse>?,
                    response: Response<SystemUnReadResponse>?
                ) {
                    response?.body()?.let {
                        if (it.data > 0) {
                            labelTab.showDot(1)
                        } else {
                            labelTab.hideMsg(1)
                        }
                    }
                }

                override fun onFailure(call: Call<SystemUnReadResponse>?, t: Throwable?) {
                }
            })
    }


    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                ChatMsgListFragment()
            } else {
                SystemMsgListFragment()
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
