/*
 * Builds the home screen: a pull-to-refresh list driven by CenterListAdapter, a city and
 * live-weather header, and a popup menu under the add button. Content loads through a chain of
 * Retrofit calls. getCategoryTree resets the list, then each callback appends its section and
 * starts the next request: pins, then Ta ads, then the bottom ad, then nearby stores, then
 * recommended stores. getTopAD runs beside this chain and fills only the first row. loadGeneration
 * ties each callback to the chain that started it, so results from an older load are dropped.
 * EventBus location and city-change events, and pull-to-refresh, restart both the weather query
 * and the chain; init must run first because it creates the adapter and registers the fragment.
 */
package com.caldalix.pickhim.ui.center

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.amap.api.services.core.AMapException
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearchQuery
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.data.AdType
import com.caldalix.pickhim.data.Banner
import com.caldalix.pickhim.data.Category
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.AdResponse
import com.caldalix.pickhim.http.CategoryResponse
import com.caldalix.pickhim.http.PinDataResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StoreListResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.near.CitySelectActivity
import com.caldalix.pickhim.ui.search.SearchTypeResultActivity
import com.caldalix.pickhim.ui.user.OrderWaitPayActivity
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.Utils
import com.caldalix.xianmiji.http.latitude
import com.caldalix.xianmiji.http.longitude
import com.jalletro.bean.Page

import kotlinx.android.synthetic.main.fragment_center_refresh_recycleview.*
import kotlinx.android.synthetic.main.pop_window_center_add.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @des 中心页
 */
class CenterFragment : BaseFragment(), WeatherSearch.OnWeatherSearchListener {
    /**
     * Created empty in init. getCategoryTree replaces its data, later steps append to it, and
     * getTopAD sets its ads and refreshes row 0.
     */
    lateinit var centerListAdapter: CenterListAdapter
    /**
     * Rebuilt from scratch on each successful category response and then passed to the adapter
     * with setNewData.
     */
    var list: ArrayList<MultiItemEntity> = ArrayList()


    /**
     * Paging state for getRecommendStores, which reads the page number and size from it. Created
     * in init and advanced only by loadMore.
     */
    lateinit var page: Page

    /**
     * Number of five-wide category rows from the last category response, for example 2 when there
     * are 7 or 10 categories.
     */
    var position = 0

    /**
     * Incremented by getCategoryTree; callbacks of an older load chain stop when it has moved on.
     */
    private var loadGeneration = 0
    /**
     * This layout supplies the views used here through the synthetic imports, such as recycleView,
     * pullRefresh, loading_layout, tvCity and topAdd.
     */
    override fun getViewLayoutId(): Int {
        return R.layout.fragment_center_refresh_recycleview
    }

    /**
     * Sets up views and listeners without loading list data. The first getCategoryTree call comes
     * from a location or city event, or from a pull-to-refresh.
     */
    override fun init() {

        page = Page()
        EventBusUtil.register(this)
        recycleView.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // its parent layout.
        recycleView.setNestedScrollingEnabled(false)

        centerListAdapter = CenterListAdapter(context, ArrayList())
        recycleView.adapter = centerListAdapter
        tvCity.setText("定位中")

        etSearch.setOnClickListener {
            OpenHandler.openSerachResultActivity(context!!,
                    SearchTypeResultActivity.Search_store)
        }
        tvCity.setOnClickListener {
            startActivity(Intent(context, CitySelectActivity::class.java))
        }
        topAdd.setOnClickListener {
            morePop(topAdd)
        }
        // Starts the weather lookup at once. The list content waits for a location event.
        getCityWea()

        // After a 200 ms delay, stops the spinner and restarts the load chain. If a user token is
        // stored, it also opens CenterDownActivity with a slide-from-top transition. With no
        // token, only the reload happens.
        pullRefresh.setOnRefreshListener {
            pullRefresh.postDelayed(Runnable {
                pullRefresh.setRefreshing(false)
                getCategoryTree()
                if (TextUtils.isEmpty(ConfigKeep.getString(
                                ConfigKeep.KEY_USERTOKEN, ""))) {
                    return@Runnable
                }

                startActivity(Intent(context, CenterDownActivity::class.java))
                activity!!.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_no_slide)
            }, 200)
        }

        // Only ends the loading indicator after 200 ms. It loads no more items here.
        pullRefresh.setOnLoadListener {
            pullRefresh.postDelayed(Runnable {
                pullRefresh.setLoading(false)
            }, 200)
        }
    }

    /**
     * 显示登录积分签到提示
     */
    fun showLoginIntegralNotice() {
        // Shows the daily notice when loginDay is unset or Utils.IsToday rejects it. Both
        // getCategoryTree callbacks call this, so the check runs on every category load. Because
        // showExitDiolog stores today's value, later loads on the same day skip the dialog, as
        // long as IsToday accepts that value.
        if (TextUtils.isEmpty(ConfigKeep.getString(
                        "loginDay", "")) || !Utils.IsToday(
                        ConfigKeep.getString("loginDay", ""))) {
            showExitDiolog()
        }


    }

    /**
     * 显示每日签到提示，并记录今天已提示
     */
    fun showExitDiolog() {
        // The dialog cannot be cancelled, so only tv_sure closes it. loginDay is recorded when the
        // dialog is shown, not when it is confirmed.
        val dialog = AlertDialog.Builder(context).create()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_daily_sign_notice, null)
        dialog.setCancelable(false)
        view.findViewById<TextView>(R.id.tv_sure).setOnClickListener { dialog.dismiss() }
        dialog.setView(view)
        dialog.show()
        println("loginDay==" + Utils.utc2Local(System.currentTimeMillis()))
        ConfigKeep.putString("loginDay", Utils.utc2Local(System.currentTimeMillis()))
    }

    /**
     * Reads one meta-data string from the app's manifest application info. Any exception is
     * printed and null is returned.
     */
    private fun readAppKey(context: Context): String? {
        try {
            val appInfo = context.packageManager
                    .getApplicationInfo(context.packageName,
                            PackageManager.GET_META_DATA)
            if (appInfo != null) {
                return appInfo.metaData.getString("com.netease.nim.appKey")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * The label and the query use different keys. tvCity shows "showCity", with a default, while
     * the weather query uses KEY_city and falls back to LocationService.city. The result arrives
     * in onWeatherLiveSearched because this fragment is the listener.
     */
    public fun getCityWea() {
        System.out.println("切换城市==${ConfigKeep.getString(
                "showCity", "石家庄")}")
        tvCity.setText(ConfigKeep.getString("showCity", "石家庄"))
        val query = WeatherSearchQuery(
                ConfigKeep.getString(ConfigKeep.KEY_city, LocationService.city),
                WeatherSearchQuery.WEATHER_TYPE_LIVE)//检索参数为城市和天气类型，实时天气为1、天气预报为2
        val weatherSearch = WeatherSearch(context)
        weatherSearch.setOnWeatherSearchListener(this)
        weatherSearch.setQuery(query)
        weatherSearch.searchWeatherAsyn() //异步搜索
    }

    /**
     * Runs on the main thread. Both handled event types do the same thing: refresh the weather and
     * restart the load chain. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            MessageEvent.MSG_LOCATION_SUC -> {
                getCityWea()
                getCategoryTree()

            }
            MessageEvent.MGS_CHANGE_CITY -> {
                getCityWea()
                getCategoryTree()
            }
        }
    }

    /**
     * Pairs with the register call in init, so events stop reaching this fragment once it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * 实时天气查询回调
     *
     * @param weatherLiveResult liveResult  实时天气查询结果。
     * @param rCode             int 返回结果成功或者失败的响应码。1000为成功，其他为失败
     */
    override fun onWeatherLiveSearched(weatherLiveResult: LocalWeatherLiveResult?,
                                       rCode: Int) {
        // Acts only on the success code with a non-null live result, so a failure leaves the
        // earlier text in place. The text is the weather plus the temperature: "Cloudy" and "20"
        // become "Cloudy 20℃". It is cached in ConfigKeep and then read back for display.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (weatherLiveResult != null && weatherLiveResult.liveResult != null) {
                val liveResult = weatherLiveResult.liveResult
                ConfigKeep.putString(
                        "weather",
                        liveResult.weather + " " + liveResult.temperature + "℃")
                tvCity.setText(ConfigKeep.getString("showCity", "石家庄"))
                tvTemperature.setText(ConfigKeep.getString("weather", "无"))

            }
        }
    }

    /**
     * 天气预报查询回调
     *
     * @param localWeatherForecastResult
     * @param rCode                      int 返回结果成功或者失败的响应码。1000为成功，其他为失败
     */
    override fun onWeatherForecastSearched(localWeatherForecastResult: LocalWeatherForecastResult?,
                                           rCode: Int) {

    }

    /**
     * 获取分类树
     */
    fun getCategoryTree() {
        // Each call takes a new generation number. Every callback in this chain compares it with
        // loadGeneration and returns if a newer load has started, so two overlapping refreshes
        // cannot both append sections. The adapter is cleared and the loading layout is shown
        // until the chain hides it.
        val id = ++loadGeneration
        loading_layout.visibility = View.VISIBLE
        centerListAdapter.setNewData(ArrayList())
        RetrofitService.getInstance().getCategoryTree(

        ).enqueue(object : Callback<CategoryResponse> {
            // On failure the list stays empty. Only the top ad and the daily notice run, and the
            // rest of the chain is not started.
            override fun onFailure(call: Call<CategoryResponse>?, t: Throwable?) {
                if (id != loadGeneration) return
                loading_layout.visibility = View.GONE
                getTopAD()
                showLoginIntegralNotice()
            }

            override fun onResponse(call: Call<CategoryResponse>?,
                                    response: Response<CategoryResponse>?) {
                if (id != loadGeneration) return
                val categoryResponse = response?.body()
                showLoginIntegralNotice()
                // A null body hides the loading layout and ends the chain here; neither getTopAD
                // nor getMyTeam runs.
                if (categoryResponse == null) loading_layout.visibility = View.GONE

                if (categoryResponse != null) {

                    list = ArrayList()
                    // Clears the adapter's recyViewS and recyAdapters collections before the new
                    // rows are set. The !! requires the adapter to have them non-null.
                    centerListAdapter.recyViewS!!.clear()
                    centerListAdapter.recyAdapters!!.clear()

                    // This row is always at index 0. getTopAD's notifyItemChanged(0) relies on
                    // that.
                    list.add(BaseMultiItemEntity(
                            BaseMultiItemEntity.COMMON_TYPE_ITEM_1))
                    val categorys = categoryResponse.data
                    if (categorys != null && categorys.size > 0) {
                        ConfigKeep.putInt("parentCateId", -1)
                        val categoryLists = ArrayList<Category>()
                        // More than 9 categories are cut to the first 9 plus a synthetic Category
                        // labelled "更多", giving 10. Example: 14 categories become 9 real entries
                        // plus "更多". Nine or fewer are kept as they are.
                        if (categorys.size > 9) {
                            for (i in 0..8) {
                                categoryLists.add(categorys[i])
                            }
                            val lastCategory = Category()
                            lastCategory.label = "更多"
                            categoryLists.add(lastCategory)
                        } else {
                            categoryLists.addAll(categorys)
                        }
                        // Ceiling division by 5: 10 entries give 2 rows, 7 give 2 rows, and 5 give
                        // 1 row.
                        position = if (categoryLists.size % 5 == 0)
                            categoryLists.size / 5
                        else
                            categoryLists.size / 5 + 1
                        for (i in 1..position) {
                            val itemList = java.util.ArrayList<Category>()
                            // Row i takes indices (i-1)*5 to i*5-1 that fall within the size. With
                            // 7 entries, row 1 gets 0–4 and row 2 gets 5–6. Each row entity
                            // carries its row number i.
                            for (j in (i - 1) * 5..i * 5 - 1) {
                                if (j < categoryLists.size) {
                                    itemList.add(categoryLists[j])
                                }
                            }
                            list.add(
                                    BaseMultiItemEntity(
                                            BaseMultiItemEntity.COMMON_TYPE_ITEM_2, i, itemList))
                        }
                    }
                    // This ITEM_11 row is added even when the response has no categories.
                    list.add(
                            BaseMultiItemEntity(
                                    BaseMultiItemEntity.COMMON_TYPE_ITEM_11))

                    // Sets the base rows before the two follow-ups start. getTopAD only updates
                    // row 0, while getMyTeam begins the appending chain, so appended sections keep
                    // its order.
                    centerListAdapter.setNewData(list)
                    getTopAD()
                    getMyTeam()

                }
            }
        })


    }

    /**
     * 获取轮播广告
     */

    fun getTopAD() {
        // This request carries no generation check. Each ad's picturelink is parsed as a JSON list
        // of Banner, and the first Banner gets the ad's target and targetType. Ads with an empty
        // picturelink are skipped. Nothing changes when the list is empty or the call fails.
        RetrofitService.getInstance().getADListByName(
                AdType.AD_HOME_TOP
        ).enqueue(object : Callback<AdResponse> {
            override fun onResponse(call: Call<AdResponse>?, response: Response<AdResponse>?) {
                val categoryResponse = response?.body()

                if (categoryResponse != null) {

                    val ads = categoryResponse.data
                    if (ads != null && ads.size > 0) {
                        var banners = ArrayList<Banner>()
                        for (ad in ads) {
                            val picturelink = ad.picturelink
                            if (!TextUtils.isEmpty(picturelink)) {
                                var banner = Gson().fromJson<List<Banner>>(picturelink,
                                        object : TypeToken<List<Banner>>() {
                                        }.type)
                                banner.get(0).target= ad.target
                                banner.get(0).targetType= ad.targetType
                                banners.add(banner.get(0))
                            }
                        }
                        centerListAdapter.ads = banners
                        centerListAdapter.notifyItemChanged(0)
                    }
                }
            }

            override fun onFailure(call: Call<AdResponse>?, t: Throwable?) {

            }
        })
    }


    /**
     * Requests page 1 with 3 pins, using the longitude and latitude imported from the http
     * package. It adds an ITEM_17 header and then one ITEM_18 row per pin. It calls getTaAD after
     * success, failure or a null body, so the chain continues.
     */
    fun getMyTeam() {
        val id = loadGeneration
        RetrofitService.getInstance().getHomePinPageListForApp(1, 3,
                "",
                "", "", longitude, latitude
        ).enqueue(object : Callback<PinDataResponse> {


            override fun onFailure(call: Call<PinDataResponse>, throwable: Throwable) {
                if (id != loadGeneration) return
                getTaAD()
            }

            override fun onResponse(call: Call<PinDataResponse>,
                                    response: Response<PinDataResponse>) {
                if (id != loadGeneration) return
                val body = response.body()

                val tags = java.util.ArrayList<BaseMultiItemEntity>()
                if (body != null && body!!.data != null) {
                    val page = body!!.data

                    val pins = page?.records
                    if (pins != null && pins!!.size > 0) {
                        tags.add(BaseMultiItemEntity(
                                BaseMultiItemEntity.COMMON_TYPE_ITEM_17))
                        for (pin in pins) {
                            tags.add(
                                    BaseMultiItemEntity(
                                            BaseMultiItemEntity.COMMON_TYPE_ITEM_18, pin))
                        }
                    }
                    // Runs whenever the body has data, even if no pins were found, in which case
                    // an empty list is appended.
                    centerListAdapter.addData(tags)
                }

                getTaAD()

            }

        })

    }


    /**
     * Hides the loading layout on both response and failure, so the list shows once this step is
     * reached. All ads go into one ITEM_3 row, and the chain moves on to getTaBottomAD either way.
     */
    fun getTaAD() {
        val id = loadGeneration
        RetrofitService.getInstance().getADListByName(
                AdType.AD_HOME_TA
        ).enqueue(object : Callback<AdResponse> {
            override fun onResponse(call: Call<AdResponse>?, response: Response<AdResponse>?) {
                if (id != loadGeneration) return
                loading_layout.visibility = View.GONE
                val categoryResponse = response?.body()

                if (categoryResponse != null) {

                    val ads = categoryResponse.data
                    val tags = ArrayList<BaseMultiItemEntity>()
                    if (ads != null && ads.size > 0) {
                        tags.add(BaseMultiItemEntity(
                                BaseMultiItemEntity.COMMON_TYPE_ITEM_3, ads))
                    }

                    centerListAdapter.addData(tags)
                }


                getTaBottomAD()

            }

            override fun onFailure(call: Call<AdResponse>?, throwable: Throwable?) {
                if (id != loadGeneration) return
                loading_layout.visibility = View.GONE

                getTaBottomAD()
            }
        })
    }

    /**
     * Uses only the first ad of the list, in an ITEM_12 row. It then starts getStoreListForApp
     * whether the call succeeds or fails.
     */
    fun getTaBottomAD() {
        val id = loadGeneration
        RetrofitService.getInstance().getADListByName(
                AdType.AD_HOME_TA_BOTTOM
        ).enqueue(object : Callback<AdResponse> {
            override fun onResponse(call: Call<AdResponse>?, response: Response<AdResponse>?) {
                if (id != loadGeneration) return
                loading_layout.visibility = View.GONE

                val categoryResponse = response?.body()

                if (categoryResponse != null) {

                    val ads = categoryResponse.data
                    val tags = java.util.ArrayList<BaseMultiItemEntity>()

                    if (ads != null && ads.size > 0) {
                        tags.add(
                                BaseMultiItemEntity(
                                        BaseMultiItemEntity.COMMON_TYPE_ITEM_12, ads.get(0)))
                    }
                    centerListAdapter.addData(tags)
                }

                getStoreListForApp()

            }

            override fun onFailure(call: Call<AdResponse>?, throwable: Throwable?) {
                if (id != loadGeneration) return
                getStoreListForApp()


            }
        })
    }


    /**
     * Requests page 1 with 3 stores, using the ConfigKeep coordinates rather than the ones
     * getMyTeam uses. It adds a titled ITEM_14 header, then an ITEM_7 row plus an ITEM_11 row for
     * each store. It always moves on to getRecommendStores(true).
     */
    fun getStoreListForApp() {
        val id = loadGeneration
        RetrofitService.getInstance().getStoreListForApp(1, 3,
                ConfigKeep.longitude, ConfigKeep.latitude, 0
        ).enqueue(object : Callback<StoreListResponse> {


            override fun onFailure(call: Call<StoreListResponse>?, t: Throwable?) {
                if (id != loadGeneration) return
                getRecommendStores(true)
            }

            override fun onResponse(call: Call<StoreListResponse>?, response: Response<StoreListResponse>?) {
                if (id != loadGeneration) return
                val body = response?.body()
                val storeTags = ArrayList<BaseMultiItemEntity>()
                if (body != null && body!!.data != null) {
                    val page = body!!.data
                    val stores = page?.records

                    if (stores != null && stores!!.size > 0) {
                        storeTags.add(BaseMultiItemEntity(
                                BaseMultiItemEntity.COMMON_TYPE_ITEM_14, "Ta的课程"))
                        for (store in stores) {
                            storeTags.add(BaseMultiItemEntity(
                                    BaseMultiItemEntity.COMMON_TYPE_ITEM_7, store))
                            storeTags.add(BaseMultiItemEntity(
                                    BaseMultiItemEntity.COMMON_TYPE_ITEM_11))
                        }


                    }
                    centerListAdapter.addData(storeTags)
                }

                getRecommendStores(true)


            }

        })
    }


    /**
     * Advances the shared page and appends the next recommended page without a header.
     */
    fun loadMore() {

        page!!.nextPage()
        getRecommendStores(false)
    }


    /**
     * Last step of the chain. It reads the current page number and size from the field page, and
     * isRefresh decides whether the "猜你喜欢" header is added. Failures are ignored, and rows are
     * appended only when stores were returned.
     */
    fun getRecommendStores(isRefresh: Boolean) {
        val id = loadGeneration


        RetrofitService.getInstance().getRecommendStores(ConfigKeep.longitude, ConfigKeep.latitude,
                page!!.getPage(), page!!.getPageSize()
        ).enqueue(object : Callback<StoreListResponse> {


            override fun onFailure(call: Call<StoreListResponse>?, t: Throwable?) {
            }

            override fun onResponse(call: Call<StoreListResponse>?, response: Response<StoreListResponse>?) {
                if (id != loadGeneration) return
                val body = response?.body()
                val tags = ArrayList<BaseMultiItemEntity>()
                if (body != null && body!!.data != null) {
                    // This local page is the response data and shadows the Page field inside this
                    // callback.
                    val page = body!!.data

                    val stores = page!!.records
                    if (stores != null && stores!!.size > 0) {
                        if (isRefresh)
                            tags.add(BaseMultiItemEntity(
                                    BaseMultiItemEntity.COMMON_TYPE_ITEM_14, "猜你喜欢"))
                        for (store in stores) {
                            tags.add(BaseMultiItemEntity(
                                    BaseMultiItemEntity.COMMON_TYPE_ITEM_7, store))
                            tags.add(BaseMultiItemEntity(
                                    BaseMultiItemEntity.COMMON_TYPE_ITEM_11))
                        }
                        centerListAdapter.addData(tags)
                    }
                }


            }

        })
    }

    /**
     * Shows a full-width popup just under ivAdd, offset 10 px to the right. It is focusable, and
     * with a background set and outside touches enabled, a tap outside closes it.
     */
    fun morePop(ivAdd: ImageView) {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_window_center_add, null)
        val popWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)

        popWindow.contentView = view
        popWindow.setBackgroundDrawable(BitmapDrawable())
        popWindow.isOutsideTouchable = true
        view.tvSao.setOnClickListener {
            popWindow.dismiss()
            // The scan action is sent as an EventBus event rather than handled in this fragment.
            EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_SAO))
        }
        view.tvShou.setOnClickListener {
            // 收款码
        }
        view.tvFu.setOnClickListener {
            // When openUserLogined returns false, the handler returns early and the popup stays
            // open. Otherwise the popup closes and OrderWaitPayActivity opens.
            if (!OpenHandler.openUserLogined(App.getInstance()!!))
                return@setOnClickListener
            popWindow.dismiss()
            context!!.startActivity(Intent(context, OrderWaitPayActivity::class.java))

        }
        popWindow.animationStyle = R.style.popwindow_animation
        popWindow.showAsDropDown(ivAdd, 10, 0)
    }


}
