/*
 * Shows the stores passed in the storeList intent extra twice: as pins on an AMap map and as a
 * vertical list under it. onCreate creates the MapView, zooms, and registers this activity as the
 * marker-click listener. It then adds one pin per store, titled with the store name, and finally
 * calls init to fill the list adapter in the same order. Tapping a pin finds the store whose name
 * equals the pin title and opens BusinessSingleMapActivity with that store under the storeDetail
 * key. The other lifecycle callbacks forward to the MapView, which needs them to draw, pause, save
 * state and release.
 */
package com.caldalix.pickhim.ui.center

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils

class MapBusinessActivity : AppCompatActivity(), AMap.OnMarkerClickListener {
    override fun onMarkerClick(mark: Marker): Boolean {

        // Stores are matched by name, so when two stores share a name the first one in the list is
        // opened.
        for (i in storeList) {
            if (i.name == mark.title) {
                val intent = Intent(this, BusinessSingleMapActivity().javaClass)
                intent.putExtra("storeDetail", i)
                startActivity(intent)
                break
            }
        }
        // Returning false does not consume the click, so the map's own marker handling still runs.
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_business)
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        findViewById<MapView>(R.id.mMapView).onCreate(savedInstanceState)

        markerOption = MarkerOptions().draggable(true)
        mAMap = findViewById<MapView>(R.id.mMapView).map
        mAMap.setOnMarkerClickListener(this)
        findViewById<android.widget.ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // 缩放地图,传递一个缩放的增量值
        mAMap.moveCamera(CameraUpdateFactory.zoomBy(10F))

        // Expects the extra to be an ArrayList<Store>; an empty list gives no pins and an empty
        // list view.
        storeList = intent.getSerializableExtra("storeList") as ArrayList<Store>
        if (storeList.size > 0) {
            storeList.forEach {
                val zuobiao = LatLng(it.latitude, it.longitude)
                // Each pass re-targets the camera at zoom 13 with no tilt or bearing, so the
                // camera ends up on the last store in the list.
                mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        CameraPosition(zuobiao, 13F, 0F, 0F)))
                // The title doubles as the lookup key in onMarkerClick.
                val markerOption = MarkerOptions().position(zuobiao).title(it.name)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_pin)))
                mAMap.addMarker(markerOption)
            }
        }
        init()
    }

    //    定义一个存储地图经纬度对象的list
    var storeList: ArrayList<Store> = ArrayList()

    lateinit var mAMap: AMap
    lateinit var markerOption: MarkerOptions

    lateinit var busiAdapter: CenterListAdapter
    fun init() {
        findViewById<TextView>(R.id.tvLableName).text = "地图商家"
        val context = this
        busiAdapter = CenterListAdapter(context, ArrayList<MultiItemEntity>())
        findViewById<RecyclerView>(R.id.busiRecycleView).layoutManager = LinearLayoutManager(context)
        // Adds a 4 dp divider between rows.
        findViewById<RecyclerView>(R.id.busiRecycleView).addItemDecoration(RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL, Utils.dip2px(context, 4), 0xFFFFF0))
        findViewById<RecyclerView>(R.id.busiRecycleView).adapter = busiAdapter
        var list = ArrayList<MultiItemEntity>()
        for (i in storeList) {
            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, i))
        }
        busiAdapter.setNewData(list)
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        findViewById<MapView>(R.id.mMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        findViewById<MapView>(R.id.mMapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        findViewById<MapView>(R.id.mMapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        findViewById<MapView>(R.id.mMapView).onDestroy()
    }
}
