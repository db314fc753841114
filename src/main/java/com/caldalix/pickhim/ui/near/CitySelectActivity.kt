/*
 * Lets the user pick a city in one of three ways: the located city, a fixed hot-city grid, or a
 * server list grouped by index and narrowed by the search field. Each pick writes the city name
 * into ConfigKeep, calls setCityLat to store the located coordinates and post a change-city event,
 * and then finishes the activity. init registers with EventBus so that a location-success event
 * can replace the location label, and onDestroy unregisters. Each change to the search field
 * stores the text in name and requests the list again. A reply is applied only if name still
 * equals the text it was sent for.
 */
package com.caldalix.pickhim.ui.near

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.City
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.http.CityResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.QGridView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//城市选择
class CitySelectActivity : BaseActivity() {
    override fun getViewLayoutId(): Int {
        return R.layout.activity_city_select
    }

    override fun init() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        EventBusUtil.register(this)
        findViewById<TextView>(R.id.tvLocation).text = LocationService.locAddress;
        findViewById<TextView>(R.id.tvLocation).setOnClickListener {
            // While the label still shows the locating text, the tap is ignored, so a location
            // that has not resolved is never saved.
            if (findViewById<TextView>(R.id.tvLocation).text.contains("定位中")) return@setOnClickListener
            ConfigKeep.putString(ConfigKeep.KEY_city, LocationService.city)
            // Here the shown city is the located street, while KEY_city holds the located city.
            ConfigKeep.putString("showCity", LocationService.street)
            setCityLat(LocationService.city)
            finish()
        }
        // The adapter starts empty and is filled by getShopAddressByLevel. It must be assigned
        // before the click listener and the first request use it.
        cityAdapter = CityListAdapter(context, ArrayList())
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycleView).adapter = cityAdapter
        cityAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val o: Any = adapter.getData()[position] as BaseMultiItemEntity
                // Heading rows are ignored. City rows are always built from non-null City values
                // in getShopAddressByLevel, which is what the !! on the next line relies on.
                if ((o as BaseMultiItemEntity).itemType == BaseMultiItemEntity.COMMON_TYPE_ITEM_1) {
                    val city: City = o.city!!
                    ConfigKeep.putString(ConfigKeep.KEY_city, city.name)
                    ConfigKeep.putString("showCity", city.name)
                    setCityLat(city.name)
                    finish()
                }
            }

        })
        // The hot cities are local and shown at once. The grouped list is requested with the empty
        // starting name.
        getHotCity()
        getShopAddressByLevel()
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit sends a new request. Replies that arrive for older text are dropped
                // in onResponse by comparing with name.
                name = findViewById<EditText>(R.id.etSearch).text.toString()
                getShopAddressByLevel()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

    }

    lateinit var cityAdapter: CityListAdapter

    /**
     * Stores the coordinates currently held by LocationService as strings and posts
     * MGS_CHANGE_CITY on EventBus. Every caller saves the city keys first and finishes the
     * activity afterwards.
     */
    fun setCityLat(city: String) {
        ConfigKeep.putString(ConfigKeep.KEY_longitude, LocationService.longitude.toString())
        ConfigKeep.putString(ConfigKeep.KEY_latitude, LocationService.latitude.toString())
        EventBusUtil.postEvent(MessageEvent(MessageEvent.MGS_CHANGE_CITY))
    }

    //热门城市列表
    private val city = arrayOf<String>("石家庄", "北京")
    private var cybChangeCityGridViewAdapter: CYBChangeCityGridViewAdapter? = null

    /**
     * The same list backs both the grid adapter and the click handler, so a grid position maps to
     * the same name in both. A tap saves that name as both showCity and KEY_city.
     */
    fun getHotCity() {
        val list: MutableList<String> = ArrayList()
        for (i in city.indices) {
            list.add(city[i])
        }
        cybChangeCityGridViewAdapter = CYBChangeCityGridViewAdapter(this, list)
        findViewById<QGridView>(R.id.item_header_city_gridview).adapter =
                cybChangeCityGridViewAdapter
        findViewById<QGridView>(R.id.item_header_city_gridview).onItemClickListener =
                AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                    ConfigKeep.putString("showCity", list[position])
                    ConfigKeep.putString(ConfigKeep.KEY_city, list[position])
                    setCityLat(list[position])
                    finish()
                }
    }

    /**
     * Runs on the main thread because it writes to a view. Only MSG_LOCATION_SUC changes the
     * label, replacing the locating text with the located city.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.MSG_LOCATION_SUC) {
            findViewById<TextView>(R.id.tvLocation).text = LocationService.city
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Latest search text. getShopAddressByLevel reads it both when sending a request and when a
     * reply arrives.
     */
    var name = ""
    fun getShopAddressByLevel() {
        // The loading overlay is hidden again in either callback.
        findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.VISIBLE
        // Snapshot of the query for this request, compared with name when the reply comes back.
        val searched = name
        RetrofitService.getInstance().getShopAddressByLevel(2, name).enqueue(object :
            Callback<CityResponse?> {
            override fun onResponse(
                    call: Call<CityResponse?>?,
                    response: Response<CityResponse?>?
            ) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
                val cityResponse: CityResponse? = response?.body()
                // A missing body or missing data leaves the current list unchanged, as does an
                // answer for text that the field no longer holds.
                if (cityResponse == null || cityResponse.data == null || searched != name) return
                val cities: Map<String, List<City>> = cityResponse.data!!
                val key = cities.keys

                var list = ArrayList<MultiItemEntity>()
                // Each map key becomes a heading row followed by one row per city, in the map's
                // key order. Example: key B with two cities and key S with none gives heading B,
                // two city rows, then heading S.
                key.forEach { it ->
                    list.add(
                            BaseMultiItemEntity(
                                    BaseMultiItemEntity.COMMON_TYPE_ITEM_0,
                                    it
                            )
                    )
                    val cityList = cities.getValue(it)
                    // A key with an empty list still keeps its heading row; only its city rows are
                    // skipped.
                    if (cityList == null || cityList!!.size <= 0)
                        return@forEach
                    for (j in 0..cityList.size - 1) {
                        list.add(
                                BaseMultiItemEntity(
                                        BaseMultiItemEntity.COMMON_TYPE_ITEM_1,
                                        cityList!![j]
                                )
                        )
                    }

                }
                // Replaces the whole list, so results from an earlier query never remain mixed in.
                cityAdapter.setNewData(list)

            }

            override fun onFailure(
                    call: Call<CityResponse?>?,
                    t: Throwable?
            ) {
                // On failure only the overlay is hidden, and the list keeps whatever it showed
                // before.
                findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
            }
        })
    }
}
