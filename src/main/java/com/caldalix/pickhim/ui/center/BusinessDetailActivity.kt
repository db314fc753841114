/*
 * Shows one store's detail screen. It reads a store id from the launching intent and starts
 * several Retrofit requests whose callbacks fill in the banner, header text, product groups,
 * teachers, comments, coupon strip and a paged grid of recommended stores. initData resets the
 * per-store fields and starts these requests, and both init and onNewIntent call it, so a reused
 * activity switches to the new store. The store-detail callback sets storeDe, and only then is the
 * owner lookup started, because that lookup reads ownerId. Click handlers and the more menu read
 * storeDe, telephone and the owner fields, so they see empty defaults until those callbacks land.
 */
package com.caldalix.pickhim.ui.center

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Banner
import com.caldalix.pickhim.data.Level0Item
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.Product
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.http.CoupondDataResponse1
import com.caldalix.pickhim.http.CustomerResponse
import com.caldalix.pickhim.http.EvalRecordResponse
import com.caldalix.pickhim.http.ProductListResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StoreDetailResponse
import com.caldalix.pickhim.http.StoreListResponse
import com.caldalix.pickhim.http.TeachertListResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.ui.near.NearListAdapter
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page

import kotlinx.android.synthetic.main.activity_business_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.Serializable

/**
 * The activity is its own click listener: init registers each tappable view with this, and onClick
 * tells them apart by comparing the clicked view with each synthetic view reference.
 */
class BusinessDetailActivity : BaseActivity(),View.OnClickListener{

    /**
     * Created once in init and reused for every store, so a new store's product groups replace the
     * old ones through setNewData and not through a new adapter.
     */
    lateinit var busiAdapter: BusinessAdapter
    /**
     * Also created once in init, so the MSG_TOP_ZAN handler always searches the rows of the most
     * recent comment load.
     */
    lateinit var commentAdapter: NearListAdapter
    /**
     * Read from the "storeId" extra and 0 when the extra is missing. Every request in this class
     * reads it when the call is made, so it must be set before any of them start.
     */
    var storeId = 0
    /**
     * Starts as an empty Store. It is replaced only when the detail response carries data, so the
     * intents, chat and collect flag use this empty object until that callback arrives or if it
     * fails.
     */
    var storeDe: Store = Store()
    /**
     * True folds the product list to its first three groups plus a trailing row whenever there are
     * more than three. MSG_SCHEDULE_MORE sets it to false, and initData sets it back to true for
     * each store.
     */
    var isFolder = true
    var telephone = ""
    /**
     * Paging state for the recommended-store grid. The coupon request also reads it, and initData
     * creates a fresh one before either request starts.
     */
    lateinit var page: Page
    lateinit var remAdapter: BusinessAdapter
    /**
     * Filled together with storUserPhoto by getStoreUserInfo and handed to the chat screen. Both
     * stay empty when that request fails or has not returned yet.
     */
    var storUserName = ""
    var storUserPhoto = ""
    /**
     * Marks that the last load-more request failed, so the next loadMore asks for the same page
     * again and does not skip it.
     */
    private var loadMoreFailed = false

    override fun init() {
        // Registration happens before any request starts, and onDestroy undoes it.
        EventBusUtil.register(this)
        busiAdapter = BusinessAdapter(getContext(), ArrayList())
        commentAdapter = NearListAdapter(getContext(), ArrayList())
        // Adds a spacer between comment rows using a size of 4 dp, converted to pixels.
        commentRecy.addItemDecoration(RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL
                , Utils.dip2px(getContext()!!, 4), 0xf0ffff))
        ivMore.setOnClickListener(this)
        topIntro.setOnClickListener(this)
        commentIntro.setOnClickListener(this)
        tvLableTea.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        ivPhone.setOnClickListener(this)
        tvWonComm.setOnClickListener(this)
        tvAdress.setOnClickListener(this)
        ivComment.setOnClickListener(this)
        linCard.setOnClickListener(this)
        tvTaTeam.setOnClickListener(this)
        val intent = intent
        initData(intent)
    }

    /**
     * Runs the full reload with the new intent, so the store id comes from the intent passed in
     * here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initData(intent)
    }

    /**
     * Resets every per-store field first, so values from a store shown earlier do not leak into
     * this one while its callbacks are still on the way. storeId and page must be set before the
     * requests below, because each request reads them when it is made.
     */
    fun initData(intent: Intent) {
        storUserName = ""
        storUserPhoto = ""
        storeDe = Store()
        telephone = ""
        isFolder = true
        storeId = intent.getIntExtra("storeId", 0)
        page = Page()
        loadMoreFailed = false
        getStoreForAp()
        getTeacherList()
        // A new adapter is made on each reload. The load-more listener is bound to it, so the old
        // store's recommended rows and paging state are dropped.
        remAdapter = BusinessAdapter(getContext(), ArrayList())
        remRecy.layoutManager = GridLayoutManager(getContext(), 2)
        remRecy.adapter = remAdapter
        remAdapter.setOnLoadMoreListener({
            loadMore()
        }, remRecy)
        // true makes the first page replace the grid and not append to it.
        getRecommendStores(true)
        getCouponListByStoreId()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Whether the request succeeds or fails, the product and comment loads start next, so those
     * sections appear even when the store detail cannot be fetched. On success they start after
     * storeDe has been updated.
     */
    fun getStoreForAp() {
        RetrofitService.getInstance().getStoreForApp(storeId)
                .enqueue(object : Callback<StoreDetailResponse> {
                    override fun onFailure(call: Call<StoreDetailResponse?>?, t: Throwable?) {
                        loading_layout.visibility = View.GONE
                        getProductGroupListForApp()
                        wonderfulComment()
                    }

                    override fun onResponse(call: Call<StoreDetailResponse?>?, response: Response<StoreDetailResponse?>?) {
                        // Focuses and scrolls the content to the top, so a reload for a new store
                        // does not keep the old scroll position.
                        linContent.requestFocus()
                        linContent.isFocusable = true
                        linContent.smoothScrollTo(0, 0)
                        loading_layout.visibility = View.GONE
                        var baseResponse: StoreDetailResponse? = null
                        if (response != null) {
                            baseResponse = response.body()
                        }
                        if (baseResponse != null && baseResponse.data != null) {
                            val data = baseResponse.data
                            if(data != null){
                                storeDe = data
                                telephone = data.telephone
                                storePic(data.storePictures!!)
                                tvTitle.text = data.name
                                tvScore.getSoreText(data.score)
                                // An empty opening time hides that line. Otherwise the value goes
                                // through Utils.changeTimeYear before it is shown.
                                if (TextUtils.isEmpty(data.openningtime)) {
                                    tvYear.visibility = View.GONE
                                } else {
                                    tvYear.text = Utils.changeTimeYear(data.openningtime)
                                    tvYear.visibility = View.VISIBLE
                                }
                                // Weekday and weekend hours are shown on two lines only when
                                // weekend hours exist. For example "9:00-18:00" and "10:00-16:00"
                                // become "9:00-18:00\n10:00-16:00".
                                if (TextUtils.isEmpty(data.weekendbusinesshours)) {
                                    tvTime.text = data.businesshours
                                } else {
                                    tvTime.text = data.businesshours + "\n" + data.weekendbusinesshours
                                }
                                tvAdress.text = data.address
                                // Each optional section is hidden when its comma-separated source
                                // string is empty, and is built from that string otherwise.
                                if (!TextUtils.isEmpty(data.experience)) {
                                    linxperience.visibility = View.VISIBLE
                                    experienceInit(data.experience)
                                } else {
                                    linxperience.visibility = View.GONE
                                }
                                if (!TextUtils.isEmpty(data.service)) {
                                    linService.visibility = View.VISIBLE
                                    serviceInit(data.service)
                                } else {
                                    linService.visibility = View.GONE
                                }
                                tvTag.setTags(data.tag, 13f)
                                // Started here and nowhere else, because it needs storeDe.ownerId
                                // from this response.
                                getStoreUserInfo()
                            }
                        }
                        // These run even when the body or its data is null, so a store without
                        // details still loads its products and comments.
                        wonderfulComment()
                        getProductGroupListForApp()
                    }

                })
    }

    /**
     * Shows only the first coupon record, as a label built from its fullprice and reductionprice.
     * An empty or missing record list hides the strip, and a failed call leaves the strip as it
     * was.
     */
    fun getCouponListByStoreId() {
        RetrofitService.getInstance().getCouponListByStoreIdStatus(page.page, page.pageSize, storeId)
                .enqueue(object : Callback<CoupondDataResponse1> {
                    override fun onResponse(call: Call<CoupondDataResponse1?>?, response: Response<CoupondDataResponse1?>?) {
                        var baseResponse: CoupondDataResponse1? = null
                        if (response != null) {
                            baseResponse = response.body()
                        }
                            if (baseResponse != null && baseResponse.data != null) {
                                val data = baseResponse.data
                                if(data != null){
                                    val records = data.records
                                    if (records != null && records.size > 0) {
                                        linCard.visibility = View.VISIBLE
                                        tvCard1.text = "满" + records[0].fullprice + "减" + records[0].reductionprice
                                    } else {
                                        linCard.visibility = View.GONE
                                    }
                                }
                            }
                    }

                    override fun onFailure(call: Call<CoupondDataResponse1?>?, t: Throwable?) {

                    }

                })
    }

    /**
     * Looks up the store owner by storeDe.ownerId, passing 1 as the first argument. It only stores
     * the nickname and picture for later use in chat and changes no view.
     */
    fun getStoreUserInfo(){
        RetrofitService.getInstance().getCustomerDetil(1, storeDe.ownerId)
                .enqueue(object : Callback<CustomerResponse>{
                    override fun onResponse(call: Call<CustomerResponse?>?, response: Response<CustomerResponse?>?) {
                        var baseResponse : CustomerResponse? = null
                        if(response != null){
                            baseResponse = response.body()
                        }
                        if(baseResponse != null){
                            val data = baseResponse.data
                            if (data != null) {
                                storUserName = data.nickname
                                storUserPhoto = data.picture
                            }
                        }
                    }

                    override fun onFailure(call: Call<CustomerResponse?>?, t: Throwable?) {

                    }

                })
    }

    /**
     * Delivered on the main thread, so both branches can touch views and adapters directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            // Unfolding works by refetching the product groups with isFolder false, which rebuilds
            // the whole list with every group.
            MessageEvent.MSG_SCHEDULE_MORE -> {
                isFolder = false
                getProductGroupListForApp()
            }
            // Finds each comment row whose evalRecord id matches the event's record, replaces it
            // at the same index with a new type-6 entity built from the event's record, and
            // refreshes only that position. Every row is cast to BaseMultiItemEntity.
            MessageEvent.MSG_TOP_ZAN -> {
                val evalRecord = event.evalRecord
                for (i in commentAdapter.getData()) {
                    if ((i as BaseMultiItemEntity).evalRecord.id == evalRecord.id) {
                        val position = commentAdapter.getData().indexOf(i)
                        val baseMultiItemEntity4 = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, evalRecord)
                        commentAdapter.getData().set(position, baseMultiItemEntity4)
                        commentAdapter.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /**
     * Builds one Level0Item per product group, with each product added as a type-1 child. The
     * layout manager and adapter are attached only when at least one group arrives, so an empty or
     * failed response leaves the list as it was.
     */
    fun getProductGroupListForApp() {
        RetrofitService.getInstance().getProductGroupListForApp(storeId)
                .enqueue(object : Callback<ProductListResponse> {
                    override fun onResponse(call: Call<ProductListResponse?>?, response: Response<ProductListResponse?>?) {
                        loading_layout.visibility = View.GONE
                        var baseResponse: ProductListResponse? = null
                        if (response != null) {
                            baseResponse = response.body()
                        }
                        if (baseResponse != null && baseResponse.data != null) {
                            val records = baseResponse.data?.records
                            if (records != null && records.size > 0) {
                                recycleView.layoutManager = LinearLayoutManager(getContext())
                                busiAdapter!!.setFm(getFragmentManager())
                                recycleView.adapter = busiAdapter
                                val data = ArrayList<MultiItemEntity>()
                                // For example, five groups while folded give groups 0 to 2 plus
                                // one type-9 row. Three groups, or any count once unfolded, give
                                // every group and no extra row.
                                if (records.size > 3 && isFolder) {
                                    for (i in 0..2) {
                                        val entity = Level0Item("父类1", records[i])
                                        val productsBeans: List<Product>? = records[i].products
                                        if (productsBeans != null && productsBeans!!.size > 0) {
                                            for (bean in productsBeans) {
                                                entity.addSubItem(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, bean))
                                            }
                                        }
                                        data.add(entity)
                                    }
                                    data.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_9))
                                } else {
                                    for (scheduleListBean in records) {
                                        val entity = Level0Item("父类1", scheduleListBean)
                                        val productsBeans: List<Product>? = scheduleListBean.products
                                        if (productsBeans != null && productsBeans!!.size > 0) {
                                            for (bean in productsBeans) {
                                                entity.addSubItem(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, bean))
                                            }
                                        }
                                        data.add(entity)
                                    }
                                }
                                // Replaces the whole list, so unfolding does not duplicate the
                                // groups already shown.
                                busiAdapter!!.setNewData(data)
                            }

                        }
                    }

                    override fun onFailure(call: Call<ProductListResponse?>?, t: Throwable?) {
                        loading_layout.visibility = View.GONE
                    }

                })
    }

    /**
     * Makes a new four-column adapter on each call and asks for the teachers of storeId with the
     * arguments 1, 1 and 4. The label shows the server total, which can be higher than the rows
     * shown, for example a total of 9 with four faces. linTeacher is only ever made visible here,
     * never hidden.
     */
    fun getTeacherList() {
        val teaAdapter = BusinessAdapter(getContext(), ArrayList())
        teacherRecy.layoutManager = GridLayoutManager(getContext(), 4)
        teacherRecy.adapter = teaAdapter
        RetrofitService.getInstance().getTeacherList(storeId, 1, 1, 4)
                .enqueue(object : Callback<TeachertListResponse> {
                    override fun onResponse(call: Call<TeachertListResponse?>?, response: Response<TeachertListResponse?>?) {
                        var baseResponse: TeachertListResponse? = null
                        if (response != null) {
                            baseResponse = response.body()
                        }
                        if (baseResponse != null && baseResponse.data != null) {
                            val records = baseResponse.data?.records
                            val data = java.util.ArrayList<MultiItemEntity>()
                            if (baseResponse != null && baseResponse!!.data != null) {
                                tvLableTea.text = "名师风采(" + baseResponse?.data?.total + ")"
                                if (records != null && records.size > 0) {
                                    linTeacher.visibility = View.VISIBLE
                                    for (l in records) {
                                        data.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, l))
                                    }
                                }
                            }
                            teaAdapter.setNewData(data)
                        }
                    }

                    override fun onFailure(call: Call<TeachertListResponse?>?, t: Throwable?) {

                    }

                })
    }

    /**
     * The page is advanced before the request, so the fetch asks for the next page and not a
     * repeat of the current one. A retry after a failed load asks for the same page again.
     */
    fun loadMore() {
        if (!loadMoreFailed) {
            page.nextPage()
        }
        // The flag is cleared before the request, so only a failure of this new request can set it
        // again.
        loadMoreFailed = false
        getRecommendStores(false)
    }

    /**
     * isRefresh replaces the rows and any other call appends them. Load-more ends once the adapter
     * holds at least the server total. For example, with a total of 25 and pages of 10, the third
     * page brings the count to 25 and ends loading. A failed load-more is marked failed so it can
     * be retried.
     */
    fun getRecommendStores(isRefresh: Boolean) {
        RetrofitService.getInstance().getRecommendStores(ConfigKeep.getlongitude(), ConfigKeep.latitude, page.page, page.pageSize)
                .enqueue(object : Callback<StoreListResponse> {
                    override fun onResponse(call: Call<StoreListResponse?>?, response: Response<StoreListResponse?>?) {
                        var baseResponse: StoreListResponse? = null
                        if (response != null) {
                            baseResponse = response.body()
                        }
                        // The list is built even when no records come back. A refresh then clears
                        // the grid, and an append adds nothing. With a total of 0, a size of 0 is
                        // already at least the total, so loading ends.
                        val list: ArrayList<MultiItemEntity> = ArrayList()
                        if (baseResponse != null && baseResponse.data != null) {
                            val records = baseResponse.data?.records
                            if (records != null && records.size > 0) {
                                for (record in records) {
                                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, record))
                                }
                            }
                            if (isRefresh) {
                                remAdapter.setNewData(list)
                            } else {
                                remAdapter.addData(list)
                            }
                            if (remAdapter.data.size >= baseResponse.data!!.total) {
                                remAdapter.loadMoreEnd()
                            } else {
                                remAdapter.loadMoreComplete()
                            }
                        }
                    }

                    // A failed refresh changes neither the flag nor the adapter's load state. Only
                    // a failed append is marked for retry.
                    override fun onFailure(call: Call<StoreListResponse?>?, t: Throwable?) {
                        if (!isRefresh) {
                            loadMoreFailed = true
                            remAdapter.loadMoreFail()
                        }
                    }

                })
    }

    /**
     * One Banner is made per picture, so the counter starts at "1/N" when there are pictures and
     * "0/0" when there are none. Each page change shows the 1-based position. For example,
     * selecting index 2 of 5 pictures shows "3/5".
     */
    fun storePic(storePictures: ArrayList<Store.StorePicturesBean>) {
        val list = ArrayList<Banner>()
        for (storePic in storePictures) {
            val banner = Banner()
            banner.pictureUrl = storePic.url
            list.add(banner)
        }
        StoreBannerViewHolder(topBanner, getContext(), storeId).setup(list)
        if (list.size > 0) {
            tvPicNum.text = "1/" + storePictures.size
        } else {
            tvPicNum.text = "0/" + storePictures.size
        }
        topBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                tvPicNum.text = (p0 + 1).toString() + "/" + storePictures.size

            }

        })
    }

    /**
     * Splits the comma-separated experience text into type-6 chips that wrap across rows from the
     * start edge. Kotlin's split keeps empty parts, so "a,,b" gives three chips with an empty
     * middle one, and text with no comma gives a single chip.
     */
    fun experienceInit(experience: String) {
        val expaAdapter = BusinessAdapter(getContext(), ArrayList())
        val layoutManager = FlexboxLayoutManager(getContext())
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        experienceRecy.layoutManager = layoutManager
        experienceRecy.adapter = expaAdapter
        val has = experience
        val com = has.split(",")

        val samples = java.util.ArrayList<MultiItemEntity>()
        for (s: String in com) {
            samples.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, s))
        }
        expaAdapter.setNewData(samples)
    }

    /**
     * Works the same way as experienceInit, but makes type-7 items laid out in a two-column grid.
     * For example, "wifi,parking,tea" gives three cells across two rows.
     */
    fun serviceInit(service: String) {
        val serAdapter = BusinessAdapter(getContext(), ArrayList())
        serviceRecy.layoutManager = GridLayoutManager(getContext(), 2)
        serviceRecy.adapter = serAdapter

        val has = service
        val com = has.split(",")
        val samples = java.util.ArrayList<MultiItemEntity>()
        for (s in com) {
            samples.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, s))
        }
        serAdapter.setNewData(samples)
    }

    /**
     * Asks for the store's evaluations with the arguments 1 and 2. It rebinds the shared
     * commentAdapter to commentRecy before the request, so the MSG_TOP_ZAN replacements show in
     * this list.
     */
    fun wonderfulComment() {
        commentRecy.layoutManager = LinearLayoutManager(getContext())
        commentRecy.adapter = commentAdapter
        //        人气热评
        RetrofitService.getInstance().getEvalRecordForStore(storeId, 1, 2)
                .enqueue(object : Callback<EvalRecordResponse> {

                    override fun onResponse(call: Call<EvalRecordResponse?>?, response: Response<EvalRecordResponse?>?) {
                        var baseResponse: EvalRecordResponse? = null
                        if (response != null) {
                            baseResponse = response.body()
                        }
                        if (baseResponse != null && baseResponse.data != null) {
                            val data = java.util.ArrayList<MultiItemEntity>()
                            val records = baseResponse.data?.records
                            // Combines storeDe.favorable as read when the callback runs with the
                            // server's comment total. For example, 98 and 35 give the percentage
                            // and the count in one line of text.
                            tvComAndScore.text = storeDe.favorable.toString() + "%好评，" + baseResponse.data?.total + "条评论"
                            // The comment section is only made visible here. With no records, the
                            // header text is still updated from the total and the section is hidden.
                            if (records != null && records.size > 0) {
                                linComment.visibility = View.VISIBLE
                                for (l in records) {
                                    data.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, l))
                                }
                                commentAdapter.setNewData(data)
                            } else {
                                linComment.visibility = View.GONE
                                // The empty list is still set, so comments from an earlier store
                                // do not stay in the adapter.
                                commentAdapter.setNewData(data)
                            }
                        }
                    }

                    override fun onFailure(call: Call<EvalRecordResponse?>?, t: Throwable?) {

                    }

                })
    }

    override fun onClick(v: View) {
        when (v) {
            // Each branch opens a screen or dialog using the current field values, which may still
            // be the defaults when the matching request has not returned.
            ivBack -> finish()
            ivMore -> morePop()
            // Opens chat with the owner id from storeDe and the owner name and photo from
            // getStoreUserInfo. These are empty strings until that lookup succeeds.
            ivComment -> OpenHandler.startChatDetailActivity(getContext(), storeDe.ownerId, storUserName , storUserPhoto)
            topIntro -> {
                if (storeDe == null) return
                // The store detail screen, teacher screen and map screen receive storeDe as a
                // Serializable extra named "storeDetail". Before the detail response arrives, this
                // is the empty Store.
                val intent = Intent(getContext(), BusinessInfoActivity().javaClass)
                intent.putExtra("storeDetail",storeDe as Serializable)
                startActivity(intent)
            }
            // Both the comment header and the comment button open the full comment list, passing
            // only storeId.
            commentIntro,tvWonComm -> {
                if (storeDe == null) return
                val intent1 = Intent(getContext(), StoreCommentListActivity().javaClass)
                intent1.putExtra("storeId", storeId)
                startActivity(intent1)
            }
            tvLableTea -> {
                val intent3 = Intent(getContext(), TeacherStyleActivity().javaClass)
                intent3.putExtra("storeId", storeId)
                intent3.putExtra("storeDetail",storeDe as Serializable)
                startActivity(intent3)
            }
            ivPhone -> {
                showPhoneDiolog()
            }
            // Opens the coupon dialog fragment with storeId in its arguments. The show tag is
            // ScheduleBuyFragment's class name.
            linCard -> {
                val fragment = BusinessCardGetFragment()
                val bundle = Bundle()
                bundle.putInt("storeId", storeId)
                fragment.arguments = bundle
                fragment.show(getFragmentManager(), ScheduleBuyFragment::class.java.name)
            }
            tvAdress -> {
                val intent2 = Intent(getContext(), BusinessSingleMapActivity().javaClass)
                intent2.putExtra("storeDetail",storeDe as Serializable)
                startActivity(intent2)
            }
            tvTaTeam -> {
                // Starts the team screen without extras, through context and not through this
                // activity.
                val intent = Intent(getContext(), TaTeamMoreActivity().javaClass)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Builds a dialog whose button text is the store telephone. Tapping the number dismisses the
     * dialog and opens the dialer with a "tel:" URI. ACTION_DIAL only fills in the number and
     * places no call. Because cancelable is false, back and outside taps do not close it, so only
     * the two buttons do.
     */
    fun showPhoneDiolog() {
        val customizeDialog = AlertDialog.Builder(getContext()).create()
        val dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_store_phone, null)
        customizeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent)
        dialogView.findViewById<Button>(R.id.tvPhone).text = telephone
        dialogView.findViewById<Button>(R.id.tvCancle).setOnClickListener {
            customizeDialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.tvPhone).setOnClickListener {
            customizeDialog.dismiss()
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$telephone")
            intent.data = data
            startActivity(intent)
        }
        customizeDialog.setView(dialogView)
        // Applies an 80 sizing value through OpenHandler.baseWidth before the dialog is used.
        OpenHandler.baseWidth(customizeDialog, 80)
        customizeDialog.setCancelable(false)
    }

    /**
     * Builds a drop-down menu under ivMore. The collect entry's text and icon follow
     * storeDe.iscollect. Tapping it removes or saves the store through LikeHandler, and only a
     * successful result flips the flag and closes the menu, so a failed call leaves the menu open
     * with the old state.
     */
    fun morePop() {
        val view = LayoutInflater.from(this).inflate(R.layout.pop_window_schdeuledetail_more, null)
        val mPopWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopWindow.setContentView(view)
        mPopWindow.setBackgroundDrawable(BitmapDrawable())
        val tvCollect = view.findViewById<TextView>(R.id.tvCollect)
        var drawableClo = resources.getDrawable(R.drawable.iv_store_more_collect)
        if (storeDe.iscollect) {
            tvCollect.text = "已收藏"
            drawableClo = resources.getDrawable(R.drawable.iv_store_more_sc)
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(drawableClo, null, null, null)
        } else {
            tvCollect.text = "收藏"
            drawableClo = resources.getDrawable(R.drawable.iv_store_more_collect)
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(drawableClo, null, null, null)
        }
        tvCollect.setOnClickListener {
            if (storeDe.iscollect) {
                LikeHandler().removeByStoreUser(storeId, "store", object : BaseCallback {
                    override fun onSuccess(success: Boolean) {
                        if (success) {
                            storeDe.iscollect = false
                            mPopWindow.dismiss()
                        }
                    }
                })
            } else {
                LikeHandler().collectSave(storeId, "store", object : BaseCallback {
                    override fun onSuccess(success: Boolean) {
                        if (success) {
                            storeDe.iscollect = true
                            mPopWindow.dismiss()
                        }
                    }
                })
            }
        }
        val tvShare = view.findViewById<TextView>(R.id.tvShare)
        tvShare.setOnClickListener {
            mPopWindow.dismiss()
            // Shares the store name as both of the first two text arguments and passes empty
            // strings for the last two.
            OpenHandler.openShareActivity(context, storeDe.name, storeDe.name, "", "")
        }
        val tvSuggest = view.findViewById<TextView>(R.id.tvSuggest)
        tvSuggest.setOnClickListener {
            mPopWindow.dismiss()
            // The suggestion screen and the error-report screen both receive the whole storeDe
            // under the "store" key.
            val intent = Intent(getContext(), BusinessReportActivity().javaClass)
            intent.putExtra("store",storeDe as Serializable)
            startActivity(intent)
        }
        val tvError = view.findViewById<TextView>(R.id.tvError)
        tvError.setOnClickListener {
            mPopWindow.dismiss()
            val intent = Intent(getContext(), BusinessErrorActivity().javaClass)
            intent.putExtra("store",storeDe as Serializable)
            startActivity(intent)
        }
        // Lets taps outside the popup close it. The non-null background drawable set above goes
        // with this.
        mPopWindow.isOutsideTouchable = true
        mPopWindow.animationStyle = R.style.popwindow_animation
        mPopWindow.showAsDropDown(ivMore, 0, 0)
    }

    /**
     * Supplies the layout that the synthetic view references in this class are bound to.
     */
    override fun getViewLayoutId(): Int {
        return R.layout.activity_business_detail
    }
}
