/*
 * Lets the user pick a place on an AMap map and hands it back to the calling activity as one
 * comma-joined string. On start the camera flies to the position held by LocationService and drops
 * a pin there. Tapping the map clears all markers and moves the pin to the tapped point. Each edit
 * of the search field runs a POI keyword search in LocationService's city, turns the hits into
 * ShippingAddress rows on a background task and shows them in the list. Choosing a row returns the
 * string with RESULT_OK under the "AddressUrl" extra and finishes; the map view's lifecycle
 * follows the activity's own callbacks.
 */
package com.caldalix.pickhim.ui.business

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.data.ShippingAddress
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.ui.msg.ChatListAdapter
import kotlinx.android.synthetic.main.activity_map_select.*

import java.util.ArrayList

class BusinessInfoMapActivity : AppCompatActivity(), AMap.OnMapClickListener {
    /**
     * Taken from mMapView in onCreate, so it must not be read before that call.
     */
    lateinit var mAMap: AMap
    lateinit var markerOption: MarkerOptions
    lateinit var addressAdapter: ChatListAdapter
    /**
     * These defaults are overwritten from LocationService in onCreate and again on every map tap.
     */
    var latitude = 38.043328//纬度
    var longitude = 114.504468//经度
    var latLng: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_select)
        // The map view gets the saved state first, before its map is read below.
        mMapView.onCreate(savedInstanceState)
        markerOption = MarkerOptions()
        markerOption.draggable(true)
        mAMap = mMapView.map

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        //放大缩小地图
        mAMap.moveCamera(CameraUpdateFactory.zoomBy(10f));

        mAMap.setOnMapClickListener(this)// 对amap添加单击地图事件监听器

        // Every edit starts a new POI search. Results can arrive in any order, and only a set for
        // the current text fills the list.
        etSearch.addTextChangedListener(object : TextWatcher {
            // Reads the whole field rather than the edit, so each search keyword can later be
            // compared against the same field.
            override fun afterTextChanged(s: Editable?) {
                var keyWord = etSearch.text.toString()
                search(keyWord)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        addressAdapter = ChatListAdapter(this, ArrayList<MultiItemEntity>())
        mapView.layoutManager = LinearLayoutManager(this)
        mapView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mapView.adapter = addressAdapter
        // Rows are typed as MultiItemEntity, but every row added by search is a
        // BaseMultiItemEntity. If getMapRel gives null, the tap is ignored and the activity stays
        // open.
        addressAdapter.setOnItemClickListener { _, _, position ->
            val baseMultiItemEntity = addressAdapter.data[position] as BaseMultiItemEntity
            val shippingAddress = baseMultiItemEntity.getMapRel()
            if (shippingAddress != null) {
                // The point's text is split on commas and its first two pieces are swapped. For
                // the text "38.043328,114.504468" the extra begins "114.504468,38.043328,",
                // followed by the title, then place and detail joined with no separator.
                val coords = shippingAddress.point.toString().split(",")
                val withdrawal = coords[1] + "," + coords[0] + ","+shippingAddress.title+","+shippingAddress.place+shippingAddress.detail
                val intent = Intent()
                intent.putExtra("AddressUrl", withdrawal)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        latitude = LocationService.latitude
        longitude = LocationService.longitude
        latLng = LatLng(latitude, longitude)
        // The camera animates to zoom 18 with no rotation or tilt, centred on the LocationService
        // position.
        mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(latLng).zoom(18f).bearing(0f).tilt(0f).build()))
        var markerOptions21 =
                MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_pin)))
        // This pin stays until the first map tap, because onMapClick clears the whole map.
        mAMap.addMarker(markerOptions21)
    }

    override fun onMapClick(clicklatLng: LatLng?) {
        if (clicklatLng == null) {
            return
        }
        // Clearing first removes every marker, the starting pin included, so only one pin is ever
        // shown after a tap.
        mAMap.clear()
        latitude = clicklatLng.latitude
        longitude = clicklatLng.longitude
        val marker_option = MarkerOptions()
        marker_option.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_pin))// 加载图片
        marker_option.position(clicklatLng)// 图片位置
        mAMap.addMarker(marker_option)
        // changeLatLng only recentres the map and keeps the current zoom.
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(clicklatLng));//地图移动
    }

    fun search(keyWord: String) {
        // The search is bounded to LocationService.city, read at the moment each query is built.
        val query = PoiSearch.Query(keyWord, "", LocationService.city)

        query.pageSize = 10 // 设置每页最多返回多少条poiitem

        query.pageNum = 1//设置查询页码


        // Only page 1 with at most 10 items is requested, so the list never shows more than 10
        // rows.
        val poiSearch = PoiSearch(this, query)

        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, code: Int) {
                // Only code 1000 goes on; any other code leaves the list exactly as it was.
                if (code == 1000) { // 搜索poi的结果
                    if (result?.query != null) {
                        result?.let {
                            val searchResult = result
                            val tips = searchResult.pois
                            if (tips != null) {
                                @SuppressLint("StaticFieldLeak")
                                var t = object : AsyncTask<List<PoiItem>, Void, List<ShippingAddress>>() {
                                    // Runs off the main thread and converts the first (and only)
                                    // list passed to execute. Null items are skipped, so an
                                    // all-null result gives an empty list.
                                    override fun doInBackground(vararg poiItems: List<PoiItem>): List<ShippingAddress>? {
                                        var dataShippingAddress = ArrayList<ShippingAddress>()
                                        if (poiItems[0] != null) {
                                            for (poiItem in poiItems[0]) {
                                                if (poiItem != null) {
                                                    var adName = "adName=" + poiItem.adName + poiItem.businessArea + (poiItem.direction)
                                                    println(adName)
                                                    // The second field joins province, city and district
                                                    // names; the sixth puts the business area in front
                                                    // of the title; the POI's point is kept for the row
                                                    // tap.
                                                    dataShippingAddress.add(ShippingAddress(poiItem.title, poiItem.provinceName + poiItem.cityName + poiItem.adName, poiItem.provinceName, poiItem.cityName, poiItem.adName, poiItem.businessArea + poiItem.title, poiItem.latLonPoint))
                                                }
                                            }
                                        }
                                        return dataShippingAddress
                                    }

                                    override fun onPostExecute(dataShippingAddress: List<ShippingAddress>?) {
                                        // This drops results for a stale keyword. Typing "a" then
                                        // "ab" fires two searches, and if the "a" result arrives
                                        // last the field reads "ab", so it is ignored.
                                        if (dataShippingAddress != null && keyWord == etSearch.text.toString()) {
                                            var baseMultiItemEntity = ArrayList<MultiItemEntity>()
                                            if (dataShippingAddress != null && dataShippingAddress.size > 0) {
                                                mapView.visibility = View.VISIBLE
                                                for (item in dataShippingAddress) {
                                                    baseMultiItemEntity.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, item))
                                                }
                                            } else {
                                                mapView.visibility = View.GONE
                                            }
                                            // The old rows are replaced even when the new set is
                                            // empty, so a search with no hits empties the list and
                                            // hides it.
                                            addressAdapter.setNewData(baseMultiItemEntity)

                                            println("dataShippingAddress数组长度" + dataShippingAddress.size)

                                        }
                                    }
                                }.execute(tips)
                            }
                        }

                    }
                }
            }

            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
            }

        })
        // The search is asynchronous; onPoiSearched is called later, after this method has
        // returned.
        poiSearch.searchPOIAsyn()
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume (),实现地图生命周期管理
        mMapView.onResume()
    }

    /**
 * 方法必须重写
 */
    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause (),实现地图生命周期管理
        mMapView.onPause()
    }

    /**
 * 方法必须重写
 */
    override fun onSaveInstanceState(outState: Bundle) {
        // The bundle written here is the one that onCreate later passes to mMapView.onCreate.
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState)
    }

    /**
 * 方法必须重写
 */
    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy()
    }
}
