/*
 * Shows a store's position on an AMap 2D map with a pin, the store name and address, and a button
 * that opens a dialog for choosing a navigation app. onCreate sets up the MapView, reads the
 * "storeDetail" Store, moves the camera to its coordinates at zoom 18 and adds the pin. The
 * lifecycle overrides forward onResume, onPause, onSaveInstanceState and onDestroy to the MapView,
 * which the AMap MapView expects from its host. init fills in the text and wires the button to
 * openDialogMap.
 */
package com.caldalix.pickhim.ui.center

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.caldalix.pickhim.R
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.ui.handler.OpenHandler

//商家地址-高德地图定位
class BusinessSingleMapActivity : AppCompatActivity() {
    var store: Store = Store()
    lateinit var markerOption: MarkerOptions
    lateinit var mAMap: AMap
    var latLng: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.caldalix.pickhim.R.layout.activity_map)
        // The MapView gets onCreate with the saved state before its map is read on the next lines.
        findViewById<MapView>(R.id.mMapView).onCreate(savedInstanceState)
        markerOption = MarkerOptions().draggable(true)
        mAMap = findViewById<MapView>(R.id.mMapView).map

        findViewById<ImageView>(com.caldalix.pickhim.R.id.ivBack).setOnClickListener {
            finish()
        }

        //放大地图
        mAMap.moveCamera(CameraUpdateFactory.zoomBy(10f))

        store = intent.getSerializableExtra("storeDetail") as Store

        //创建创建一个点标记，指定样式
        latLng = if (store != null) {   //商家经纬度
            // The also block runs init right after the coordinates are taken, filling in the name,
            // the address and the navigation button.
            LatLng(store.latitude, store.longitude).also { init() }
        } else {        //当前位置经纬度
            LatLng(LocationService.latitude, LocationService.longitude)
        }

        // 移动过去，添加 展示视角
        mAMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    latLng, 18f, 0f,
                    0f
                )
            )
        )
        // The pin uses a bitmap decoded from icon_pin and sits exactly at the camera target.
        val option =
            MarkerOptions().position(latLng).icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(resources, R.drawable.icon_pin)
                )
            )
        //将标记添加到地图
        mAMap.addMarker(option)
    }

    //显示地址文字
    fun init() {
        findViewById<TextView>(R.id.tvStoreName).text = store.name
        findViewById<TextView>(R.id.tvStoreAds).text = store.address
        //进入地图选择导航软件
        findViewById<ImageView>(R.id.ivGoMap).setOnClickListener {
            openDialogMap()
        }
    }

    //打开地图选择对话框
    fun openDialogMap() {
        // A latitude of exactly 0.0 counts as unknown coordinates; for example, a store saved with
        // latitude 0.0 gets the toast instead of the dialog.
        if (store == null || store.latitude == 0.0) {
            Toast.makeText(this, "店铺经纬度不明确", Toast.LENGTH_SHORT).show()
        } else {
            // The dialog receives the store, so the navigation choices use its coordinates.
            OpenHandler.baseWidth(DialogMapSelect(this, store),80)
        }

    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mMapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mMapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mMapView).onDestroy()
    }

}
