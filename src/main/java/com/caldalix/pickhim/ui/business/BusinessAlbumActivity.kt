/*
 * Shows the store's album pictures in a paged two-column grid with pull-to-refresh and load-more,
 * and lets the user pick or capture one image to upload and save as a new album picture. init
 * wires the views and ends with refreshData. refreshData and loadMore move the shared page and
 * retryLoadMorePage state, then storePictures fetches that page and either replaces or appends
 * rows. A successful save from the picker flow, or an edit arriving as a MessageEvent on the main
 * thread, reloads the list from the first page. The activity registers with the event bus in init
 * and unregisters in onDestroy.
 */
package com.caldalix.pickhim.ui.business

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallbackPhoto
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.StoreAlbum
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StoreAlbumPageResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.TakePhotoHandler
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.GifSizeFilter
import com.caldalix.pickhim.utils.Glide4Engine
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.jalletro.bean.Page

import java.io.File

import kotlinx.android.synthetic.main.activity_refresh_recycleview.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessAlbumActivity : BaseActivity() {
    lateinit var picAdapter: BusinessAdapter
    val REQUEST_CODE = 1//选择图片请求码
    lateinit var page: Page
    /**
     * Set to true only when a load-more request fails, so the next loadMore asks for the same page
     * again instead of skipping it; refreshData and loadMore clear it.
     */
    private var retryLoadMorePage = false

    override fun getViewLayoutId(): Int = R.layout.activity_refresh_recycleview

    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text="相册主图"
        findViewById<ImageView>(R.id.ivSearch).visibility=View.VISIBLE
        // page must exist before refreshData at the end of init, since storePictures reads
        // page.page and page.pageSize.
        page=Page()
        findViewById<ImageView>(R.id.ivSearch).setImageResource(R.drawable.iv_course_add)
        EventBusUtil.register(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            chooseImg_photo()
        }

        picAdapter = BusinessAdapter(getContext(), ArrayList())
        recycleView.layoutManager = GridLayoutManager(getContext(), 2)
        swipeRefreshLayout.setOnRefreshListener { refreshData() }
        picAdapter.setOnLoadMoreListener({ loadMore() }, recycleView)
        //暂无内容布局
        picAdapter.setEmptyView(R.layout.include_empty_view)
        // The empty view set just above is looked up here to put the album-specific text on it.
        picAdapter.emptyView.findViewById<TextView>(R.id.tv_empty).text= getString(R.string.empty_busi_album)
        recycleView.adapter = picAdapter

        refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when(event.type){
            // Only MSG_EDIT_STORE_PIC is handled; any other event type is ignored.
            MessageEvent.MSG_EDIT_STORE_PIC -> storePicturesUpdate(event.storeAlbum)

        }
    }


    /**
     * 刷新数据
     */
    fun refreshData() {
        // Clearing the flag here means a load-more that failed before this refresh will not stop
        // the next loadMore from advancing past the first page.
        retryLoadMorePage = false
        page.setFirstPage()
        storePictures(true)
    }

    /**
     * 获取更多
     */
    fun loadMore() {
        // The page is advanced before the request, so storePictures fetches the next page,
        // unless the previous load-more failed, in which case the same page is requested again.
        if (!retryLoadMorePage) {
            page.nextPage()
        }
        retryLoadMorePage = false
        storePictures(false)
    }

    /**
     * Sends the uploaded URL as a new album entry with picture and status both 1. A success
     * response reloads the grid from page one. A null body shows no message.
     */
    fun storePicturesSave(url: String) {
        RetrofitService.instance.storePicturesSave(url = url, picture = 1, status = 1).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                showToast(t?.message ?: "网络异常")
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                val result = response?.body()
                if (result != null) {
                    showToast(result.errorMsg)
                    if (result.success) {
                        refreshData()
                    }
                }
            }

        })
    }
    /**
     * Sends the edited album's id, picture, url and status, with the same toast and refresh
     * handling as storePicturesSave.
     */
    fun storePicturesUpdate(storeAlbum: StoreAlbum) {
        RetrofitService.instance.storePicturesUpdate(id = storeAlbum.id, picture = storeAlbum.picture,url = storeAlbum.url, status = storeAlbum.status).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                showToast(t?.message ?: "网络异常")
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                val result = response?.body()
                if (result != null) {
                    showToast(result.errorMsg)
                    if (result.success) {
                        refreshData()
                    }
                }
            }

        })
    }

    /**
     * Requests page.page with page.pageSize rows. isRefresh chooses between replacing the
     * adapter's rows and appending to them.
     */
    fun storePictures(isRefresh: Boolean) {
        RetrofitService.instance.getStorePictures(pageNow = page.page, pageSize = page.pageSize).enqueue(object : Callback<StoreAlbumPageResponse> {
            override fun onFailure(call: Call<StoreAlbumPageResponse>?, t: Throwable?) {
                swipeRefreshLayout.isRefreshing = false
                loading_layout.visibility = View.GONE
                // A failed refresh keeps the rows already shown. Only a failed load-more sets the
                // retry flag and puts the adapter into its load-more failure state.
                if (!isRefresh) {
                    retryLoadMorePage = true
                    picAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<StoreAlbumPageResponse>?, response: Response<StoreAlbumPageResponse>?) {
                swipeRefreshLayout.isRefreshing = false
                loading_layout.visibility = View.GONE

                val result = response?.body()
                val list = ArrayList<MultiItemEntity>()
                // A missing body, data or pageList leaves the list empty, so a refresh then clears
                // the grid and a load-more appends nothing.
                if (result != null && result.data != null && result.data?.pageList != null) {
                    val data = result.data?.pageList ?: return
                    if (!data.records.isNullOrEmpty()) {
                        data.records?.forEach { album ->
                            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, album))
                        }
                    }
                }
                if (isRefresh) {
                    picAdapter.setNewData(list)
                } else {
                    picAdapter.addData(list)
                }
                // Load-more ends once the adapter holds at least data.total items, counted after
                // the rows are in, as setNewData starts load-more over. Otherwise it is marked
                // complete so the next page can be requested.
                val data = result?.data?.pageList ?: return
                // With total 25 and 10 rows per page, pages one and two leave 10 and 20 rows and
                // call loadMoreComplete. Page three brings the count to 25 and calls loadMoreEnd.
                if (picAdapter.data.size >= data.total) {
                    picAdapter.loadMoreEnd()
                } else {
                    picAdapter.loadMoreComplete()
                }
            }

        })
    }
    //选择图片
    fun chooseImg_photo() {
        // Opens the image picker with camera capture enabled. Captured photos are stored through
        // the app's file provider, and at most one image can be chosen. The GIF size filter is
        // applied, and the selection comes back to onActivityResult under REQUEST_CODE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.caldalix.pickhim.fileprovider", "test"))
                .maxSelectable(1)
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(1f)
                .imageEngine(Glide4Engine())
                .forResult(REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a null intent is ignored.
        if (resultCode == Activity.RESULT_OK  && data != null) {
            when (requestCode) {
                REQUEST_CODE -> {
                    // The selected file paths come back as a list. Only the first is uploaded,
                    // which matches maxSelectable(1) in chooseImg_photo.
                    val result =
                            Matisse.obtainPathResult(data) as ArrayList<String>
                    if (result == null || result.size == 0) {
                        return
                    }
                    val files = ArrayList<File>()
                    files.add(File(result[0]))
                    // The image is uploaded first. Only when the upload succeeds and returns a
                    // non-empty photos string is that string saved through storePicturesSave,
                    // which then refreshes the grid.
                    TakePhotoHandler.commonUpload(
                            getContext(),
                            files,
                            object : BaseCallbackPhoto() {
                                override fun onComplete(isSuccess: Boolean, photos: String) {

                                    if (isSuccess) {
                                        if (!TextUtils.isEmpty(photos)){
                                            storePicturesSave(photos)

                                        }
                                    }
                                }

                            })
                }

            }


        }
    }

}
