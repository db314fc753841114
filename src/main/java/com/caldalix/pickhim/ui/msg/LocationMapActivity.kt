package com.caldalix.pickhim.ui.msg

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.data.ShippingAddress
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.service.LocationService
import kotlinx.android.synthetic.main.activity_location_map.*

class LocationMapActivity : AppCompatActivity() {

    lateinit var mAMap: AMap
    lateinit var markerOption: MarkerOptions


    lateinit var addressAdapter: ChatListAdapter

    var latitude = 38.043328 //纬度
    var longitude = 114.504468 //经度
    var latLng : LatLng ?= null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_map)
        mMapView.onCreate(savedInstanceState)// 必须要写
        markerOption = MarkerOptions().draggable(true)//设置Marker可拖动
        mAMap = mMapView.map

        ivBack.setOnClickListener {
            finish()
        }

        mAMap.moveCamera(CameraUpdateFactory.zoomBy(10f))

        addressAdapter = ChatListAdapter(this, arrayListOf())

        mapView.layoutManager = LinearLayoutManager(this)
        mapView.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        mapView.adapter = addressAdapter
        addressAdapter.setOnItemClickListener { adapter, view, position ->
            val dataShippingAddress = addressAdapter.data[position] as BaseMultiItemEntity
            val itemEntity = dataShippingAddress.mapRel
            if (itemEntity != null && ConfigKeep.getBoolean("isShare", false)) {
                println("longitude==" + itemEntity.point)
                val split = itemEntity.point.toString().split(",")
                val shareAddressUrl =
                    split[1] + ","+ split[0] +","+itemEntity.title +","+ itemEntity.place +itemEntity.detail
                val intent = Intent()
                intent.putExtra("shareAddressUrl", shareAddressUrl)
                setResult(Activity.RESULT_OK, intent)
                finish();
            }
        }

        // 通过GPS获取经纬度
            latitude = LocationService.getLatitude() //纬度
            longitude = LocationService.getLongitude() //经度
        latLng = LatLng(latitude,longitude)
        mAMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    latLng,
                    18f,
                    0f,
                    0f
                )
            )
        )// 设置中心点及缩放比例

        // 在当前位置添加标记
        val markerOptions = MarkerOptions()
            .position(latLng)
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.icon_pin
                    )
                )
            )
        mAMap.addMarker(markerOptions)

        search()



    }

    fun search() {
        /* 附近搜索public PoiSearch.Query (String query, String ctgr, String city) query:查询字符串 ctgr:分类 city:查询城市 */
        val query = PoiSearch.Query("", "商务住宅", "")
        query.pageSize = 10
        query.pageNum = 1
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) { //解析result获取POI信息
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (poiResult != null && poiResult!!.getQuery() != null) {
                        val poiItems = poiResult!!.getPois()
                        if (poiItems != null) {
                            object :AsyncTask<List<PoiItem>,Void,List<ShippingAddress>>(){
                                override fun doInBackground(vararg params: List<PoiItem>?): List<ShippingAddress> {
                                    val dataShippingAddress: ArrayList<ShippingAddress> = arrayListOf()
                                    val poiItems = params[0]
                                    if (poiItems != null){
                                        for (poiItem in poiItems){
                                            if (poiItem != null){
                                                println("adName=" + poiItem.adName+ poiItem.businessArea+ poiItem.direction)
                                                val shippingAddress = ShippingAddress(
                                                    poiItem.title,
                                                    poiItem.provinceName + poiItem.cityName+poiItem.adName,
                                                    poiItem.provinceName,
                                                    poiItem.cityName,
                                                    poiItem.adName,
                                                    poiItem.businessArea+poiItem.title,
                                                    poiItem.latLonPoint)
                                                dataShippingAddress.add(
                                                    shippingAddress
                                                )
                                            }
                                        }
                                    }
                                    return dataShippingAddress
                                }

                                override fun onPostExecute(result: List<ShippingAddress>?) {
                                    if (result != null){
                                        val dataShippingAddress: ArrayList<MultiItemEntity> = arrayListOf()
                                        if (result != null && result.size > 0) {
                                            for (poiItem in result){
                                                dataShippingAddress.add(
                                                    BaseMultiItemEntity(
                                                        BaseMultiItemEntity.COMMON_TYPE_ITEM_6,
                                                        poiItem
                                                    )
                                                )
                                            }
                                        }
                                        addressAdapter.setNewData(dataShippingAddress)
                                        println("dataShippingAddress数组长度${result.size}")
                                    }
                                }



                            }.execute(poiItems)

                        }
                    }
                }
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
            }

        })
        poiSearch.setBound(
            PoiSearch.SearchBound(
                LatLonPoint(
                    latitude,
                    longitude
                ), 5000, true
            )
        )
        poiSearch.searchPOIAsyn()

    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }


}
