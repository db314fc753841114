/*
 * Shows a store's album as a two-column grid. init reads the store id from the launching intent,
 * wires the back button and pull-to-refresh, attaches an empty BusinessAdapter and starts the
 * first load. storePictures fetches the album asynchronously through Retrofit and turns each
 * picture into a type-2 row, which the adapter binds with the album layout and opens in the image
 * viewer on click. Both callbacks stop the refresh spinner and hide the loading overlay, so a
 * failed request leaves the list unchanged.
 */
package com.caldalix.pickhim.ui.center

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StoreAlbumResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 描述：商家相册页面
 **/
class BusinessAlbumActivity : BaseActivity() {

    lateinit var adapter: BusinessAdapter
    var storeId = 0

    override fun init() {
        val  tvCenterTitle = findViewById<TextView>(R.id.tvCenterTitle)
        tvCenterTitle.text = "商家相册"

        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener{finish()}

        // Without a "storeId" extra this stays 0, and 0 is passed to the request as is.
        storeId = intent.getIntExtra("storeId",0)

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // A pull reruns the whole load, and the result replaces the list rather than adding to it.
        swipeRefreshLayout.setOnRefreshListener { storePictures() }

        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        recycleView.layoutManager = GridLayoutManager(context,2)

        // setFm is never called here, which holds only because album rows do not read fm.
        adapter = BusinessAdapter(context, arrayListOf())
        val recycleView1 = findViewById<RecyclerView>(R.id.recycleView)
        recycleView1.adapter = adapter

        storePictures()
    }

    fun storePictures(){
        // enqueue runs the request off the main thread and delivers onFailure or onResponse back
        // to the caller, so the view lookups inside the callbacks run after init.
        RetrofitService.getInstance().storePictures(storeId).enqueue(object : Callback<StoreAlbumResponse> {
            override fun onFailure(call: Call<StoreAlbumResponse>?, t: Throwable?) {
                val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                swipeRefreshLayout.isRefreshing = false
                val rlLoading = findViewById<RelativeLayout>(R.id.loading_layout)
                rlLoading.visibility = View.GONE
            }

            override fun onResponse(call: Call<StoreAlbumResponse>?, response: Response<StoreAlbumResponse>?) {
                val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                swipeRefreshLayout.isRefreshing = false
                val rlLoading = findViewById<RelativeLayout>(R.id.loading_layout)
                rlLoading.visibility = View.GONE
                val storeAlbumResponse = response?.body()
                // A null body or null data returns early and keeps the current rows.
                if (storeAlbumResponse != null) {
                    if (storeAlbumResponse.data != null) {
                        val storeAlbums = storeAlbumResponse.data
                        val datas = ArrayList<MultiItemEntity>()
                        storeAlbums?.let {
                            // An empty album still reaches setNewData with an empty list, which
                            // clears rows from an earlier load.
                            if (it.size > 0) {
                                for (storeAlbum in it) {
                                    datas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, storeAlbum))
                                }
                            }
                        }
                        adapter.setNewData(datas)
                    }
                }

            }
        })
    }

    /**
     * Supplies the layout resource to the base activity, and the ids looked up in init and in the
     * callbacks must exist in it.
     */
    override fun getViewLayoutId() = R.layout.activity_refresh_recycleview
}
