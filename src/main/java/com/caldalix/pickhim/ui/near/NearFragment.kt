/*
 * Builds the nearby screen: a header with a publish button and a search button, an ad banner above
 * a tabbed pager of three nearby-content fragments, and a refresh gesture that only reloads the
 * banner. The pager's current index decides which search type the search button opens, so the tab
 * order in TabPageAdapter and the search mapping must agree. Banner data arrives through getTopAD.
 * It runs once from init, on each refresh gesture and on each MSG_NEAR_TOP_REFRESH event. The
 * EventBus registration made in init is released in onDestroy.
 */
package com.caldalix.pickhim.ui.near

import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.AdType
import com.caldalix.pickhim.data.Banner
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.AdResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.center.ConvenientBannerViewHolder
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.search.SearchTypeResultActivity
import com.caldalix.pickhim.ui.user.UserTrendsPubActivity
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.SwipeRefreshLayoutViewPager
import com.caldalix.pickhim.utils.Utils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NearFragment : BaseFragment() {
    lateinit var tabAdapter: TabPageAdapter

    override fun getViewLayoutId(): Int
        = R.layout.fragment_near

    companion object {
        /**
         * The array sets both the tab titles and the page count, so a new entry adds a page.
         * getItem sends every index past 1 to NearCommentFragment.
         */
        var titleArray = arrayOf<String>("Ta的动态", "Ta的活动", "Ta的评价")
    }

    override fun init() {
        view.findViewById<TextView>(R.id.tvCenterTitle).text = "附近"

        view.findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE

        // The back-icon slot is reused as an add button that opens UserTrendsPubActivity instead
        // of closing the screen.
        view.findViewById<ImageView>(R.id.ivBack).setImageResource(R.drawable.iv_top_add)
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener({

            startActivity(Intent(context, UserTrendsPubActivity().javaClass))
        })

        // Paired with the unregister in onDestroy. While registered, onMessageEvent receives
        // events on the main thread.
        EventBusUtil.register(this)

        view.findViewById<ImageView>(R.id.ivSearch).visibility = View.VISIBLE

        view.findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            // Indices 0, 1 and 2 match the pages built by TabPageAdapter, and any other index
            // opens nothing.
            when (view.findViewById<ViewPager>(R.id.tabViewpager).currentItem) {
                0 -> OpenHandler.openSerachResultActivity(context!!, SearchTypeResultActivity.Search_near_trend)
                1 -> OpenHandler.openSerachResultActivity(context!!, SearchTypeResultActivity.Search_near_ac)
                2 -> OpenHandler.openSerachResultActivity(context!!, SearchTypeResultActivity.Search_near_comment)
            }
        }

        tabAdapter = TabPageAdapter(childFragmentManager)
        view.findViewById<ViewPager>(R.id.tabViewpager).adapter = tabAdapter
        view.findViewById<SlidingTabLayout>(R.id.labelTab).setViewPager(view.findViewById<ViewPager>(R.id.tabViewpager))

        Utils.setViewRate(view.findViewById(R.id.topBanner), 16, 8)

        // Refresh starts disabled, and the offset listener below enables it only while
        // verticalOffset is 0 or more. A pull therefore reloads the banner only when the app bar
        // is fully expanded, not while it is scrolled up.
        view.findViewById<SwipeRefreshLayoutViewPager>(R.id.swipeRefreshLayout).setEnabled(false)
        view.findViewById<SwipeRefreshLayoutViewPager>(R.id.swipeRefreshLayout).setOnRefreshListener { getTopAD() }
        view.findViewById<SwipeRefreshLayoutViewPager>(R.id.swipeRefreshLayout).setProgressViewOffset(true, -20, 100)

        view.findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset >= 0) {
                view.findViewById<SwipeRefreshLayoutViewPager>(R.id.swipeRefreshLayout).setEnabled(true)
            } else {
                view.findViewById<SwipeRefreshLayoutViewPager>(R.id.swipeRefreshLayout).setEnabled(false)
            }
        })

        getTopAD()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Other event types are ignored here.
        if (event.type == MessageEvent.MSG_NEAR_TOP_REFRESH) {
            getTopAD()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Both callbacks hide the loading layout and stop the refresh spinner. Only a response with a
     * non-empty data list rebuilds the banner, so a failure or an empty reply keeps the banners
     * already shown.
     */
    fun getTopAD() {
        RetrofitService.getInstance().getADListByName(AdType.AD_NEAR_TOP).enqueue(object : Callback<AdResponse> {
            override fun onFailure(call: Call<AdResponse>?, t: Throwable?) {
                view!!.findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                view!!.findViewById<SwipeRefreshLayoutViewPager>(R.id.swipeRefreshLayout).setRefreshing(false)

            }

            override fun onResponse(call: Call<AdResponse>?, response: Response<AdResponse>?) {
                view!!.findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                val result = response?.body()
                view!!.findViewById<SwipeRefreshLayoutViewPager>(R.id.swipeRefreshLayout).setRefreshing(false)

                if (result != null) {
                    val data = result.data
                    if (data != null && data.size > 0) {

                        val banners = ArrayList<Banner>()
                        for (ad in data) {
                            // Each ad's picturelink is parsed as a JSON array of Banner, and only
                            // its first element is kept, with the ad's target and targetType
                            // copied onto it. Ads with an empty link or an empty array add
                            // nothing. With three ads where one link is empty, two banners result.
                            val link = ad.picturelink
                            if (!TextUtils.isEmpty(link)) {

                                val bannerList: List<Banner>? = Gson().fromJson(link, object : TypeToken<List<Banner>>() {

                                }.type)

                                if (bannerList != null && bannerList.size > 0) {
                                    bannerList[0].target = ad.target
                                    bannerList[0].targetType = ad.targetType
                                    banners.add(bannerList[0])
                                }
                            }
                        }

                        // A new holder is set up on every response with data, even when no ad
                        // yielded a banner and the list is empty.
                        ConvenientBannerViewHolder(view!!.findViewById<ConvenientBanner>(R.id.topBanner), context).setup(banners)
                    }
                }
            }
        })
    }

    /**
     * Built on childFragmentManager in init, so its pages are children of this fragment.
     */
    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return NearTrendsFragment() //Ta的动态
                1 -> return NearActivityFragment() //Ta的活动
                else -> return NearCommentFragment()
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
