/*
 * Lists nearby points of interest and returns the one the user taps to the calling activity. init
 * sets up the title bar and the list, with pull-to-refresh off and the loading layout hidden, then
 * calls search. The search callback passes the result list to an AsyncTask, which turns each item
 * into a ShippingAddress off the main thread. Its onPostExecute wraps those addresses as list
 * entities and replaces the adapter's data. A tap finishes the activity with RESULT_OK, carrying
 * coordinates and a name.
 */
package com.caldalix.pickhim.ui.user

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.ShippingAddress
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.ui.msg.ChatListAdapter

class UserTrendAddressActivity:BaseActivity() {

    override fun getViewLayoutId(): Int {
        return R.layout.activity_refresh_recycleview
    }

    override fun init() {

        this.findViewById<TextView>(R.id.tvCenterTitle)!!.setText("选择关联地址")
        this.findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener {
            finish()
        }

        // The adapter starts empty and is filled only by onPostExecute in search. If the search
        // fails or yields no list, the screen stays blank, and no loading indicator shows because
        // the loading layout is hidden just below.
        addressAdapter = ChatListAdapter(getContext(),ArrayList())
        this.findViewById<RecyclerView>(R.id.recycleView)
                .addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))

        // Pull-to-refresh is turned off; the list is loaded only by the single search call at the
        // end of init.
        this.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false

        this.findViewById<RelativeLayout>(R.id.loading_layout).visibility=View.GONE

        this.findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(getContext())
        this.findViewById<RecyclerView>(R.id.recycleView).adapter = addressAdapter


        addressAdapter.setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                // Every row is built in onPostExecute as a BaseMultiItemEntity, so this cast holds
                // for the data that search puts in the adapter. A row whose getMapRel is null
                // ignores the tap.
                var baseMultiItemEntity = addressAdapter.getData().get(position)  as BaseMultiItemEntity

                var poiItem = baseMultiItemEntity.getMapRel()
                if (poiItem!=null){
                    println("longitude=="+poiItem.point)
                    var latlongString = poiItem.point.toString().split(",")
                    var  intent = Intent()
                    intent.putExtra("longitude",latlongString!!.get(1)!!.toDouble())
                    intent.putExtra("latitude",latlongString!!.get(0)!!.toDouble())
                    intent.putExtra("poiName",poiItem.title)
                    // The caller reads the longitude, latitude and poiName extras from this result
                    // after the activity finishes.
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }

            }
        })

        search()
    }


    /**
     * Assigned near the start of init, before search runs or any click can arrive.
     */
    lateinit var addressAdapter:ChatListAdapter

    /**
     * 开始进行poi搜索
     */
    fun search() {
        // Empty keyword and city, with a fixed category string as the type. Only the first page of
        // ten is requested, and no further pages are ever fetched.
        val query = PoiSearch.Query("", "商务住宅", "")
        query.pageSize = 10
        query.pageNum = 1

        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // On a failure code or a null result nothing happens, so the list stays empty.
                if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.query != null) {// 搜索POI的结果


                    var poiList = result.pois
                    if (poiList!=null){

                        // The conversion runs on an AsyncTask worker thread; onPostExecute then
                        // runs on the main thread, where updating addressAdapter is allowed.
                        object : AsyncTask<kotlin.collections.MutableList<PoiItem>, Void, List<ShippingAddress>>() {
                            override fun doInBackground(vararg params: kotlin.collections.MutableList<PoiItem>): List<ShippingAddress> {
                                var openEntity = ArrayList<ShippingAddress>()

                                var poiList = params[0]
                                if (poiList != null) {
                                    for (poiItem in poiList) {
                                        if (poiItem != null) {
                                            println("adName=" + poiItem.adName+poiItem.businessArea+poiItem.direction)
                                            // Each non-null item becomes one ShippingAddress. The
                                            // second field joins the province, city and district
                                            // names without separators, and the sixth joins the
                                            // business area and the title.
                                            openEntity.add(ShippingAddress(
                                                    poiItem.title,
                                                    poiItem.provinceName + poiItem.cityName + poiItem.adName,
                                                    poiItem.provinceName,
                                                    poiItem.cityName,
                                                    poiItem.adName,
                                                    poiItem.businessArea+poiItem.title,
                                                    poiItem.latLonPoint)
                                            )
                                        }
                                    }
                                }

                                return openEntity
                            }

                            override fun onPostExecute(dataShippingAddress: List<ShippingAddress>?) {

                                if (dataShippingAddress!=null){


                                    val entitys = ArrayList<MultiItemEntity>()

                                    if (dataShippingAddress.size>0){
                                        for (address in dataShippingAddress){
                                            entitys.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6,address))
                                        }
                                    }
                                    // setNewData replaces any rows already shown, so an empty
                                    // result list clears the list.
                                    addressAdapter.setNewData(entitys)

                                    println("dataShippingAddress数组长度"+dataShippingAddress.size)
                                }


                            }
                        }.execute(poiList)
                    }

                }
            }

            // Left empty; this class calls only searchPOIAsyn, whose results arrive in
            // onPoiSearched.
            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

            }
        })

        // 设置搜索区域为以当前位置为圆心，其周围5000米范围
        poiSearch.setBound(PoiSearch.SearchBound(LatLonPoint(LocationService.latitude, LocationService.longitude), 5000, true))
        poiSearch.searchPOIAsyn()// 异步搜索
    }

}
