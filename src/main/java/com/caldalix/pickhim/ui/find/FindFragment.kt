/*
 * Builds the discovery tab, which has a top banner of ads and a pager with one tab per category
 * fetched from the server. init sets up the toolbar and views, then starts the banner and category
 * requests together, and whichever finishes first hides the loading layout. Categories live in a
 * list held at companion level, which TabPageAdapter reads on every call, so the list is replaced
 * before a new adapter is attached. An EventBus message, registered for in init, reloads the
 * banner until onDestroy unregisters the fragment.
 */
package com.caldalix.pickhim.ui.find

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.AdType
import com.caldalix.pickhim.data.Banner
import com.caldalix.pickhim.data.Category
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.AdResponse
import com.caldalix.pickhim.http.CategoryResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.center.ConvenientBannerViewHolder
import com.caldalix.pickhim.ui.center.MapBusinessActivity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.search.SearchTypeResultActivity
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.Utils
import kotlinx.android.synthetic.main.fragment_near.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FindFragment : BaseFragment() {

    override fun getViewLayoutId() = R.layout.fragment_near

    companion object {
        var titleArray = arrayOf("资讯", "夏令营", "艺考信息", "艺术培训")
        /**
         * Shared by all instances and read by TabPageAdapter for the page count, titles and
         * category ids. It stays empty until a category response arrives.
         */
        var categoryList = ArrayList<Category>()
    }

    lateinit var tabAdapter: TabPageAdapter

    class TabPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Each page is a FindInnerFragment for the category id at that position, so position
            // must lie within the current categoryList.
            return FindInnerFragment().newInstance(categoryList[position].id, "")
        }

        override fun getPageTitle(position: Int): CharSequence {
            return categoryList[position].name
        }

        /**
         * The count follows categoryList as it stands at the time of the call.
         */
        override fun getCount() = categoryList.size
    }

    override fun init() {
        tvCenterTitle.text = "发现"
        ivSearch.visibility = View.VISIBLE
        EventBusUtil.register(this)
        loading_layout.visibility = View.VISIBLE
        ivBack.visibility = View.GONE
        labelTab.setTabSpaceEqual(false)
        labelTab.setTabPadding(20f)
        ivLocation.setOnClickListener { startActivity(Intent(context, MapBusinessActivity().javaClass)) }
        ivSearch.setOnClickListener { OpenHandler.openSerachResultActivity(context!!, SearchTypeResultActivity.Search_find_news) }
        Utils.setViewRate(topBanner, 16, 8)
        // Together with the app bar listener below, this keeps pull-to-refresh off, so getTopAD is
        // reached only from init and onMessageEvent.
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.setOnRefreshListener {
            getTopAD()
        }
        swipeRefreshLayout.setProgressViewOffset(true, -20, 100)
        // Pull-to-refresh stays disabled whatever the app bar offset is
        app_bar.addOnOffsetChangedListener { _, verticalOffset ->
            if (verticalOffset >= 0) {
                swipeRefreshLayout.isEnabled = false
            } else {
                swipeRefreshLayout.isEnabled = false
            }
        }
        getTopAD()
        getChildByName()
    }

    fun getChildByName() {
        // Fetches the child categories under this fixed name. A missing body or missing data
        // leaves the pager without an adapter.
        RetrofitService.getInstance().getChildByName("发现").enqueue(object : Callback<CategoryResponse> {
            override fun onFailure(call: Call<CategoryResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<CategoryResponse>?, response: Response<CategoryResponse?>?) {
                val categoryResponse = response?.body()
                loading_layout.visibility = View.GONE
                if (categoryResponse == null || categoryResponse.data == null) {
                    return
                }
                // categoryList is replaced before TabPageAdapter is built, because the adapter
                // reads the shared list rather than holding its own.
                categoryList = categoryResponse.data!!
                tabAdapter = TabPageAdapter(childFragmentManager)
                tabViewpager.adapter = tabAdapter
                labelTab.setViewPager(tabViewpager)
            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only the top-refresh message type triggers a reload, and any other MessageEvent is
        // ignored.
        if (event.type == MessageEvent.Companion.MSG_FIND_TOP_REFRESH) {
            getTopAD()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init, so events stop reaching the fragment once it is
        // destroyed.
        EventBusUtil.unregister(this)
    }

    fun getTopAD() {
        RetrofitService.getInstance().getADListByName(AdType.AD_FIND_TOP).enqueue(object : Callback<AdResponse> {
            override fun onFailure(call: Call<AdResponse>?, t: Throwable?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
            }

            override fun onResponse(call: Call<AdResponse>?, response: Response<AdResponse?>?) {
                loading_layout.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                val response = response?.body()
                if (response == null) {
                    return
                }
                val data = response.data
                // A null or empty ad list leaves the banner as it was.
                if (data != null && data.size > 0) {
                    val list = ArrayList<Banner>()
                    data.forEachIndexed { index, ad ->
                        val picturelink = ad.picturelink
                        if (!TextUtils.isEmpty(picturelink)) {
                            val bannerList = Gson().fromJson<List<Banner>>(picturelink, object : TypeToken<List<Banner>>() {}.type)
                            if (bannerList != null && bannerList.size > 0) {
                                bannerList[0].target = ad.target
                                bannerList[0].targetType = ad.targetType
                                list.add(bannerList[0])
                            }
                        }
                    }
                    // The banner is rebuilt from the collected list on every non-empty response,
                    // even when no ad yielded a banner.
                    ConvenientBannerViewHolder(topBanner, context).setup(list)
                }
            }

        })

    }
}
