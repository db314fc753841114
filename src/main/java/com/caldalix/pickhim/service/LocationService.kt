/*
 * Wraps an AMap location client in a Service. onCreate sets high-accuracy mode, a 300000 ms (5 ×
 * 60 × 1000) interval and a listener. onStartCommand starts locating, and onDestroy stops and
 * releases the client. The first successful fix writes coordinates and address parts into the
 * companion's process-wide fields, saves city and coordinates through ConfigKeep, posts
 * MSG_LOCATION_SUC, then stops locating. Each start command therefore stores at most one
 * successful fix, and readers see the default values until one arrives.
 */
package com.caldalix.pickhim.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.utils.EventBusUtil

// 定位服务
class LocationService : Service() {
    //声明定位客户端
    lateinit var mLocationClient: AMapLocationClient

    //声明AMapLocationClientOption对象
    lateinit var mLocationOption: AMapLocationClientOption
    override fun onBind(intent: Intent): IBinder? {
        TODO("Not yet implemented")
    }

    /**
     * The property latitude already produces a JVM getter named getLatitude, so the explicit
     * functions are renamed to latitudeNow and longitudeNow to avoid a clashing signature.
     */
    companion object {
        var latitude: Double = 39.886749
        var longitude: Double = 116.350621
        @JvmName("latitudeNow") fun getLatitude() = latitude
        @JvmName("longitudeNow") fun getLongitude() = longitude
        var locAddress = ""
        var city = "北京"
        var address = ""
        var poiName = ""
        var street = ""
    }

    override fun onCreate() {
        super.onCreate()
        //初始化定位
        mLocationClient = AMapLocationClient(getApplicationContext())
        //初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()

        /**
         * 设置定位模式为高精度模式
         */
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)

        //设置定位间隔,单位毫秒
        mLocationOption.interval = (5 * 60 * 1000).toLong()

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)

        mLocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation) {
                if (amapLocation.errorCode == 0) {
                    println("aMapLocationaMapLocation")
                    //可在其中解析amapLocation获取相应内容。
                    latitude = amapLocation.latitude
                    longitude = amapLocation.longitude
                    street = amapLocation.street
                    locAddress = amapLocation.city + amapLocation.district + amapLocation.street
                    // replace drops every "市", so "北京市" becomes "北京", the same form as the default
                    // city.
                    city = amapLocation.city.replace("市", "", false)
                    ConfigKeep.putString(ConfigKeep.KEY_city, city)
                    ConfigKeep.putString("showCity", amapLocation.street)
                    // Coordinates are saved only when latitude is positive, so a fix at or south
                    // of the equator updates the fields but not ConfigKeep.
                    if (LocationService.latitude > 0) {
                        ConfigKeep.putString(ConfigKeep.KEY_latitude, LocationService.latitude.toString())
                        ConfigKeep.putString(ConfigKeep.KEY_longitude, LocationService.longitude.toString())
                    }
                    address = amapLocation.address
                    poiName = amapLocation.poiName
                    // Posted once every value of this fix is stored, so listeners read this fix.
                    EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_LOCATION_SUC))
                    // Stopping here ends locating after the first good fix. A failed fix leaves
                    // the client running.
                    mLocationClient.stopLocation()
                } else {
                    //定位失败
                    println("aMapLocationaMapLocation111")
                }
            }

        });
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mLocationClient.startLocation();
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        mLocationClient.stopLocation();//停止定位
        mLocationClient.onDestroy();//销毁定位客户端。
    }
}
