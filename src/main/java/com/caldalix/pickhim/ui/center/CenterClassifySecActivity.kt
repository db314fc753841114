/*
 * Shows a searchable, paged list of stores for one category and lets the user narrow it through
 * four drop-down panels: category, rating with price and distance sliders, sort order, and tag
 * filters. Filters reach the list only through keys in ConfigKeep: init resets those keys on
 * entry, and getStoreListForApp reads them back right before each request. Panels signal a change
 * by posting a MSG_STORE_SELECT event; the handler closes the open panel, refreshes the tab labels
 * and reloads from page one. refreshData and loadMore drive paging through page and
 * loadMoreFailed, and every store received since the last refresh is kept for the map screen. Each
 * panel is built on its first tap and toggled afterwards, with mPopWindow tracking which one is
 * showing.
 */
package com.caldalix.pickhim.ui.center

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Category
import com.caldalix.pickhim.data.Condition
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.http.CategoryResponse
import com.caldalix.pickhim.http.ConditionResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StoreListResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.EventBusUtil
import com.caldalix.pickhim.utils.RecyclerViewDivider
import com.caldalix.pickhim.utils.SeekBarPressure
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_schedule_classify.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the list, the four panels and the filter fields. The filter fields are copied from
 * ConfigKeep at the start of every request, so assigning them directly has no effect on the next
 * load; keyword, which comes from the search box, is the exception.
 */
class CenterClassifySecActivity : BaseActivity() {

    /**
     * The panel currently shown, or null when none is; each show method compares its own window
     * with this to decide between closing and opening.
     */
    var mPopWindow: PopupWindow? = null
    //全部
    var allWindow: PopupWindow? = null
    //排序
    var orderWindow: PopupWindow? = null
    //价格
    var ratingWindow: PopupWindow? = null
    //筛选
    var selectWindow: PopupWindow? = null

    /**
     * Both sliders are assigned when the rating panel is first built; the reopen branch of
     * showPricePop relies on that having happened.
     */
    var seekPrice: SeekBarPressure? = null
    var seekDistance: SeekBarPressure? = null
    /**
     * Mirrors the stored "sortType" key, which init resets to 0 and each request reads again.
     */
    var sortType: Int = 0            //排序
    /**
     * Paging cursor: refreshData rewinds it to the first page and loadMore advances it; page.page
     * and page.pageSize go straight into the request.
     */
    lateinit var page: Page
    /**
     * Set when a load-more request fails, so the next loadMore asks for the same page again
     * instead of skipping it; cleared before each new request.
     */
    private var loadMoreFailed = false
    /**
     * List adapter that also drives the load-more footer; after each response its data size is
     * compared with the server total.
     */
    lateinit var adapter: CenterListAdapter

    //选择
    var keyword = ""//输入的关键字
    /**
     * Starts from the intent extra, but getStoreListForApp replaces it with the stored
     * "categoryId" on every request.
     */
    var categoryId: Int =0//选择的分类
    /**
     * Parent category id from the intent; only used to pick which parent entry is preselected in
     * the category panel.
     */
    var categoryparentId: Int =0
    var categoryName = ""//选择的分类

    /**
     * These values are refilled from ConfigKeep at the start of every request and sent as-is in
     * the store list call.
     */
    var score = ""//评分
    var distance = ""//距离
    var price = ""//价格
    var age = ""//年龄
    var grade = ""//年级
    var schoolage = ""//学龄
    var specialtag = ""//特点标签

    // 底部bar 下面那根线
    var bottomViews: ArrayList<View> = ArrayList()

    /**
     * Every store returned since the last refresh, across all loaded pages; handed to the map
     * screen and replaced with an empty list by refreshData.
     */
    var mapstoreList: ArrayList<Store> = ArrayList()

    override fun getViewLayoutId(): Int {
        return R.layout.activity_schedule_classify
    }

    /**
     * Resets the filter keys, reads the intent extras, wires the list, search box, tabs and map
     * button, registers for events and finally loads page one. The order matters: the search text
     * is set before its TextWatcher is added, so prefilling it does not trigger an extra load, and
     * the adapter exists before any callback can reach it.
     */
    override fun init() {
        // Static handle that showPricePop uses as its inflater context.
        activity = this@CenterClassifySecActivity

        // Clear every stored filter so choices left from an earlier visit to this screen do not
        // carry into the first request.
        ConfigKeep.putInt("sortType", 0)
        ConfigKeep.putString("score", "")
        ConfigKeep.putString("distance", "")
        ConfigKeep.putString("price", "")
        ConfigKeep.putString("age", "")
        ConfigKeep.putString("nianji", "")
        ConfigKeep.putString("xueAge", "")
        ConfigKeep.putString("teSe", "")
        ConfigKeep.putString("specialtag", "")
        ConfigKeep.putString("activity", "")


        ivBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        page = Page()
        // Prefilled before the watcher below is attached, so this setText does not fire a refresh.
        keyword = intent.getStringExtra("keyword")
        if (!TextUtils.isEmpty(keyword)) etSearch.setText(keyword)

        // An empty category name labels the first tab "全部", and that same text is stored as the
        // category name.
        categoryName = intent.getStringExtra("categoryName")
        if (TextUtils.isEmpty(categoryName)) tvAll.text = "全部"
        else tvAll.text = categoryName
        categoryId = intent.getIntExtra("categoryId", 0)
        categoryparentId = intent.getIntExtra("categoryparentId", 0)

        // Seed the stored category with the intent values; requests read "categoryId" from
        // ConfigKeep, not from the field.
        ConfigKeep.putInt("categoryId", categoryId)
        ConfigKeep.putString("categoryName", if (TextUtils.isEmpty(categoryName)) "全部" else categoryName)

        recycleView.layoutManager = LinearLayoutManager(getContext())
        recycleView.addItemDecoration(RecyclerViewDivider(getContext(), 0, Utils.dip2px(this, 4),
                resources.getColor(R.color.colorWhite1)))
        //注册消息接收者
        EventBusUtil.register(this)
        // Starts empty; the first response fills it through setNewData.
        adapter = CenterListAdapter(getContext(), ArrayList())
        // The adapter calls loadMore when the list is scrolled to its end while more pages are
        // expected.
        adapter.setOnLoadMoreListener({ loadMore() }, recycleView)
        adapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = adapter
        // Pull-to-refresh reloads from page one with the current filters.
        swipeRefreshLayout.setOnRefreshListener({ refreshData() })

        // The order here must match the indices passed to setBottomLineState below: 0 all, 1
        // rating, 2 sort, 3 select.
        bottomViews = ArrayList()
        bottomViews.add(viewbo1)
        bottomViews.add(viewbo2)
        bottomViews.add(viewbo3)
        bottomViews.add(viewbo4)
        println("dip2px${Utils.dip2px(getContext(),5)}--${Utils.px2dip(getContext(),20)}")
        // Every text change, including each typed character, resets to page one and sends a new
        // request with the current keyword.
        etSearch.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // 文本变化后回调
                keyword = etSearch.text.toString()
                refreshData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 文本变化前回调
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 文本正在变化时回调
            }
        })
        // Each tab moves the underline to its own index and toggles its own panel.
        tvAll.setOnClickListener {
            setBottomLineState(0)
            showAllPop()
        }
        tvRating.setOnClickListener {
            setBottomLineState(1)
            showPricePop()
        }
        tvSort.setOnClickListener {
            setBottomLineState(2)
            showSortPop()
        }
        tvSelect.setOnClickListener {
            setBottomLineState(3)
            showSelectPop()
        }

        //地图显示
         ivLocation.visibility = View.VISIBLE
         // Opens the map with every store loaded since the last refresh; with none loaded, a toast
         // is shown instead.
         ivLocation.setOnClickListener {
             if (mapstoreList != null && mapstoreList.size != 0) {
                 val intent1 = Intent(this,MapBusinessActivity()::class.java)

                 intent1.putExtra("storeList", mapstoreList as Serializable)

                 startActivity(intent1)

             } else  showToast("暂无商家信息")

         }

        // Initial load of page one, using the filters reset above.
        refreshData()
    }

    /**
     * Runs on the main thread because it touches views. MSG_STORE_SELECT is posted by the panels
     * after a choice; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            MessageEvent.MSG_STORE_SELECT -> {
                //筛选条件变化后刷新数据
                if (mPopWindow != null) {
                    mPopWindow!!.dismiss()
                    mPopWindow = null
                }
                tvAll.text = ConfigKeep.getString("categoryName", "全部")
                // A category name longer than 4 characters gets 13sp text instead of 15sp: a
                // 5-character name drops to 13sp, while 4 or fewer stay at 15sp.
                if (tvAll.text.length > 4) tvAll.textSize = 13f
                else  tvAll.textSize = 15f
                // Falls back to "推荐排序" when no "sortName" is stored.
                tvSort.text = ConfigKeep.getString("sortName", "推荐排序")
                refreshData()
            }
        }
    }

    /**
     * Pairs with the register call in init, so no more events are delivered to this activity once
     * it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //不要忘记取消注册
        EventBusUtil.unregister(this)
    }

    /**
     * Shows only the underline at position, which must be 0–3 in bottomViews order; any other
     * index throws IndexOutOfBoundsException.
     */
    fun setBottomLineState(position: Int) {
        bottomViews.forEach {
            it.visibility = View.INVISIBLE
        }
        bottomViews[position].visibility = View.VISIBLE
    }

    //刷新数据
    fun refreshData() {
        // Rewinds to the first page, drops a pending load-more failure and starts a new map list
        // before requesting; the response then replaces the adapter data.
        page.setFirstPage()
        loadMoreFailed = false
        mapstoreList  = ArrayList()
        getStoreListForApp(true)
    }

    //加载更多
    fun loadMore() {
        // Advances the page only if the last load-more succeeded. Example: page 3 fails and sets
        // loadMoreFailed, so the next call asks for page 3 again; the flag is then cleared, and a
        // later success moves on to page 4.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        getStoreListForApp(false)
    }

    //商家详细列表接口
    fun getStoreListForApp(isRefresh:Boolean) {

        categoryId =  ConfigKeep.getInt("categoryId", 0)
        sortType =  ConfigKeep.getInt("sortType", 0)
        // The stored score passes through Utils.getSoreTextString before being sent.
        score =  Utils.getSoreTextString(ConfigKeep.getString("score", ""))
        distance =  ConfigKeep.getString("distance", "")
        //排除价格和距离为默认值情况
        if (distance.equals("0")) distance = ""
        age = ConfigKeep.getString("age", "")
        grade = ConfigKeep.getString("nianji", "")
        schoolage = ConfigKeep.getString("xueAge", "")
        specialtag = ConfigKeep.getString("specialtag", "")
        price =  ConfigKeep.getString("price", "")
        //排除价格和距离为默认值情况
        if (price.equals("0")) price = ""

        //请求数据
        RetrofitService.getInstance().getStoreListForApp(page.page, page.pageSize, ConfigKeep.getlongitude(), ConfigKeep.latitude,
                categoryId, keyword, distance, price, sortType, score, age, grade, schoolage, specialtag)
                .enqueue(object : Callback<StoreListResponse> {

                    override fun onResponse(call: Call<StoreListResponse>?, response: Response<StoreListResponse>?) {
                        // Both indicators are hidden whatever the body holds.
                        loading_layout.visibility = View.GONE
                        swipeRefreshLayout.isRefreshing = false
                        val storeListResponse = response?.body()
                        // Each store is wrapped as a COMMON_TYPE_ITEM_10 row for
                        // CenterListAdapter.
                        var storeDatas: ArrayList<MultiItemEntity> = ArrayList()
                        if (storeListResponse != null && storeListResponse.data != null) {
                            val data1 = storeListResponse.data
                            var datas: ArrayList<Store>? = data1?.records
                            if (datas != null && datas.size > 0) {
                                //地图->商家信息
                                mapstoreList.addAll(datas)
                                for (data in datas) {
                                    storeDatas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, data))
                                }
                            }
                        }
                        // A refresh with an empty or missing body clears the list, which lets the
                        // empty view show; a load-more with no rows appends nothing.
                        if (isRefresh) adapter.setNewData(storeDatas)
                        else adapter.addData(storeDatas)
                        //page-total >= data.total 没有更多数据, read once the rows are in, as
                        // setNewData starts load-more over
                        if (storeListResponse != null && storeListResponse.data != null) {
                            // Example: the total is 25 and 20 rows are shown after this response,
                            // so loadMoreComplete keeps paging; the next response brings the count
                            // to 25 and loadMoreEnd stops it. With no body or data, neither call
                            // is made.
                            if (adapter.data.size >= storeListResponse.data!!.total) {         //数据全部加载完毕
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        }
                    }

                    // On failure the loading indicators are hidden and rows are left unchanged; a
                    // failed load-more can be retried for the same page.
                    override fun onFailure(call: Call<StoreListResponse>?, t: Throwable?) {
                        loading_layout.visibility = View.GONE
                        swipeRefreshLayout.isRefreshing = false
                        if (!isRefresh) {
                            loadMoreFailed = true
                            adapter.loadMoreFail()
                        }
                    }
                })
    }

    //获取父分类
    fun getParentClassify(contentView: View) {

        RetrofitService.getInstance().getCategoryList(0)
                .enqueue(object : Callback<CategoryResponse> {

                    override fun onResponse(call: Call<CategoryResponse>?, response: Response<CategoryResponse>?) {
                        val categoryResponse = response?.body()
                        if (categoryResponse != null && categoryResponse.data != null) {
                            val parentList = categoryResponse.data
                            //全部分类
                            val category = Category()
                            category.name = "全部"
                            // Prepending shifts every server entry by one, so the list index
                            // matches the view's position in topViews, which is filled in the same
                            // order.
                            parentList!!.add(0,category)
                            val topViews = ArrayList<TextView>()
                            //获取父布局
                            val pLayout = contentView.findViewById<LinearLayout>(R.id.popLeftLayout)
                            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            //默认选中位置
                            var selectIndex: Int =0
                            //循环创建TextView
                            parentList.forEach {
                                // With no match, selectIndex stays 0, which is the "全部" entry.
                                if (it.id == categoryparentId) selectIndex = parentList.indexOf(it)

                                val view = TextView(getContext())
                                view.gravity = Gravity.CENTER
                                view.textSize = 16f
                                view.text = it.name
                                view.setPadding(0, Utils.dip2px(getContext(),  12), 0, Utils.dip2px(getContext(),  12))
                                // The tag is the entry's position, used on click to find both the
                                // view and the category.
                                view.tag = parentList.indexOf(it)       //当前角标
                                view.setOnClickListener {
                                    //重置所有textView
                                    topViews.forEach {
                                        setViewDefault(it)
                                    }
                                    val tag = it.tag
                                    val intTag = tag as Int
                                    setViewSelect(topViews.get(intTag))

                                    // Matched by name: "全部" stores category 0 and posts the select
                                    // event, which closes the panel and reloads. Any other parent
                                    // only fills the right list with its children.
                                    if (parentList[intTag].name == "全部") {
                                        ConfigKeep.putInt("categoryId",0)
                                        ConfigKeep.putString("categoryName","全部")
                                        EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_STORE_SELECT))
                                    } else getClassifyById(parentList[intTag].name, parentList[intTag].id, contentView)
                                }
                                view.layoutParams = lp
                                pLayout.addView(view)
                                topViews.add(view)
                            }
                            //设置默认选中
                            setViewSelect(topViews.get(selectIndex))
                            // Fills the right list for the preselected parent. If that entry's id
                            // is 0, the early return in getClassifyById leaves the list empty.
                            getClassifyById(parentList.get(selectIndex).name,parentList.get(selectIndex).id,contentView)
                        }
                    }
                    override fun onFailure(call: Call<CategoryResponse>?, t: Throwable?) {
                    }
                })
    }

    /**
     * Unselected look, a colorWhite1 background with colorBaseInfo text; setViewSelect below is
     * the matching selected look.
     */
    fun setViewDefault(view: TextView) {
        view.setBackgroundColor(ContextCompat.getColor(this@CenterClassifySecActivity, R.color.colorWhite1))
        view.setTextColor(ContextCompat.getColor(this@CenterClassifySecActivity, R.color.colorBaseInfo))
    }

    fun setViewSelect(view: TextView) {
        view.setBackgroundColor(ContextCompat.getColor(this@CenterClassifySecActivity, R.color.colorWhite))
        view.setTextColor(ContextCompat.getColor(this@CenterClassifySecActivity, R.color.colorBaseTitle))
    }

    //根据id获取对应分类
    fun getClassifyById(parentName: String,parentid: Int,contentView: View) {

        val recyRight = contentView.findViewById<RecyclerView>(R.id.childRecy)
        recyRight.layoutManager = LinearLayoutManager(getContext())
        //动态设置适配器数据
        val popAdapter = ScheduleClassAdapter(getContext(), ArrayList())
        recyRight.adapter = popAdapter
        if (parentid==0){
            popAdapter.setNewData(ArrayList())
            return
        }

        RetrofitService.getInstance().getCategoryList(parentid)
                .enqueue(object : Callback<CategoryResponse> {
                    override fun onFailure(call: Call<CategoryResponse>?, t: Throwable?) {
                    }

                    override fun onResponse(call: Call<CategoryResponse>?, response: Response<CategoryResponse>?) {
                        var categoryResponse = response?.body()

                        var datas: ArrayList<MultiItemEntity> = ArrayList()
                        if (categoryResponse != null && categoryResponse.data != null) {
                            var category = categoryResponse.data
                            // Children become COMMON_TYPE_ITEM_2 rows. A synthetic entry carrying
                            // the parent's own id is then appended last, named "全部" + parentName +
                            // "培训"; for a parent named X that gives "全部X培训".
                            category!!.forEach {
                                datas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, it))
                            }
                            //全部
                            var categoryAll = Category()
                            categoryAll.name = "全部"+parentName+"培训"
                            categoryAll.id = parentid
                            datas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, categoryAll))

                        }
                        // With no body or data, the list is set empty.
                        popAdapter.setNewData(datas)
                    }

                })
    }

    //显示全部
    fun showAllPop() {
        // The first tap builds the category panel and shows it through basePop1. The category
        // request runs 300 ms later, after the window is already on screen, so its columns fill in
        // when the response arrives. Later taps close the panel if it is the open one, or show it
        // again otherwise.
        if (allWindow == null) {
            val contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_schedule_all, null)
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    getParentClassify(contentView)
                }
            }, 300)
            //创建PopupWindow,设置大小，有焦点
            allWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            allWindow!!.contentView = contentView
            basePop1(allWindow)
        } else {
            if (allWindow == mPopWindow) {     //关闭当前
                allWindow!!.dismiss()
                mPopWindow = null
            } else {                           //切换
                allWindow!!.showAsDropDown(divider2, 0, 0)
                showTrans()
                mPopWindow = allWindow
            }
        }
    }

    //显示排序
    fun showSortPop() {
        // Same build-once and toggle pattern, showing six fixed sort labels as COMMON_TYPE_ITEM_0
        // rows; no click handling is set on them here.
        if (orderWindow == null) {
            val contentView = LayoutInflater.from(this).inflate(R.layout.fragment_single_recycleview, null)
            val recyOrder = contentView.findViewById<RecyclerView>(R.id.popRecycleView)
            recyOrder.layoutManager = LinearLayoutManager(getContext())
            var popAdapter = ScheduleClassAdapter(getContext(), ArrayList())
            recyOrder.adapter = popAdapter
            //排序方式列表
            var orderList = ArrayList<MultiItemEntity>()
            val tags = arrayOf("智能排序", "评分优先", "低价优先", "高价优先", "距离优先", "评论数优先")
            for (tag in tags) {
                orderList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, tag))
            }
            popAdapter.setNewData(orderList)
            //创建PopupWindow,设置大小，有焦点
            orderWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            orderWindow!!.contentView = contentView
            basePop1(orderWindow)
        } else {
            if (orderWindow == mPopWindow) {        //关闭当前
                orderWindow!!.dismiss()
                mPopWindow = null
            } else {                                //切换
                orderWindow!!.showAsDropDown(divider2, 0, 0)
                showTrans()
                mPopWindow = orderWindow
            }
        }
    }

    /**
     * priceMin, priceMax, disMin and disMax hold raw slider progress (0–100), not money or km.
     * They are used to put the sliders back when the window is reopened, and start at the full
     * range the sliders show.
     */
    var seekPriceTe: String = ""
    /**
     * Together with seekPriceTe, holds the "low,high" text written to ConfigKeep on confirm; both
     * stay empty until a slider moves and are emptied again by reset.
     */
    var seekDisTe: String = ""
    var priceMin: Double = 0.0
    var priceMax: Double = 100.0
    var disMin: Double = 0.0
    var disMax: Double = 100.0
    //显示评分
    fun showPricePop() {

        // Built once: six rating tags in a 3-column grid (two rows), a price slider, a distance
        // slider, and reset and confirm buttons. It is constructed without the focusable flag the
        // other panels pass. On reopen, the sliders are set back to the progress saved in priceMin
        // through disMax before showing.
        if (ratingWindow == null) {

            var popView = LayoutInflater.from(activity).inflate(R.layout.popwindow_schedule_rating, null)
            var  tags= arrayOf("S级", "A级", "B级", "C级", "D级", "不限")
            //布局管理
            val screRecy = popView.findViewById<RecyclerView>(R.id.screRecy)
            screRecy.layoutManager =  GridLayoutManager(getContext(),3)
            val mAdapter =  ScheduleClassAdapter(getContext(), ArrayList())
            screRecy.adapter = mAdapter
            val datas: MutableList<MultiItemEntity> = ArrayList()
            tags.indices.forEach { tag ->
                datas.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1,tags[tag]))
            }
            //价格
            val tvStart = popView.findViewById<TextView>(R.id.tvStart)
            val tvEnd = popView.findViewById<TextView>(R.id.tvEnd)
            seekPrice  = popView.findViewById<SeekBarPressure>(R.id.seekPrice)
            seekPrice!!.priceSeek = true
            seekPrice!!.setOnSeekBarChangeListener(object : SeekBarPressure.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBarPressure, progressLow: Double, progressHigh: Double) {
                    println("onPriceChanged==${progressLow.toInt().toString()},${progressHigh.toInt().toString()}")
                    // Progress 0–100 times 200 gives money from 0 to 20000. Example: low 10 and
                    // high 50 give "2000,10000"; a high of 100 is labelled 20000 with a trailing
                    // +.
                    seekPriceTe = "${progressLow.toInt() * 200},${progressHigh.toInt() * 200}"
                    tvStart.text = Utils.moneyFlag+"${progressLow.toInt() * 200}"
                    if (progressHigh.toInt() == 100)  tvEnd.text = Utils.moneyFlag+"${progressHigh.toInt() * 200}+"
                    else  tvEnd.text =  Utils.moneyFlag+"${progressHigh.toInt() * 200}"
                    // Raw progress is saved so that reopening the panel restores the same handle
                    // positions.
                    priceMin = progressLow.toDouble()
                    priceMax = progressHigh.toDouble()
                }

                override fun onProgressBefore() {}
                override fun onProgressAfter() {}
            })
            //距离
            seekDistance  = popView.findViewById<SeekBarPressure>(R.id.seekDistance)
            seekDistance!!.priceSeek = false
            var tvDisStart = popView.findViewById<TextView>(R.id.tvDisStartTe)
            var tvDisEnd = popView.findViewById<TextView>(R.id.tvDisEnd)
            seekDistance!!.setOnSeekBarChangeListener(object : SeekBarPressure.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBarPressure, progressLow: Double, progressHigh: Double) {
                    println("onProgressChanged22==${progressLow.toInt().toString()},${progressHigh.toInt().toString()}")
                    // Progress divided by 5, with integer division, gives whole km from 0 to 20.
                    // Example: low 37 and high 84 give "7,16".
                    seekDisTe = "${progressLow.toInt() / 5},${progressHigh.toInt() / 5}"
                    tvDisStart!!.text = "${progressLow.toInt() / 5}km"
                    tvDisEnd!!.text = "${progressHigh.toInt() / 5}km"
                    disMin = progressLow.toDouble()
                    disMax = progressHigh.toDouble()
                }

                override fun onProgressBefore() {}

                override fun onProgressAfter() {}
            })

            var tvSure =  popView.findViewById<TextView>(R.id.tvSure)
            // Reset clears score, price and distance in ConfigKeep and returns both sliders to
            // full range. It posts no event, so the list reloads only after confirm or another
            // filter change.
            popView.findViewById<TextView>(R.id.tvReset).setOnClickListener{
                ConfigKeep.putString("score", "")
                seekPrice!!.setProgressLow(0.0)
                seekPrice!!.setProgressHigh( 100.0)
                seekDistance!!.setProgressLow(0.0)
                seekDistance!!.setProgressHigh( 100.0)
                priceMin = 0.0
                priceMax = 100.0
                disMin = 0.0
                disMax = 100.0
                seekPriceTe = ""
                seekDisTe = ""
                tvStart!!.text = Utils.moneyFlag+"0"
                tvEnd!!.text = Utils.moneyFlag+"20000+"
                tvDisStart!!.text = "0km"
                tvDisEnd!!.text = "100km"
                ConfigKeep.putString("price", "")
                ConfigKeep.putString("distance", "")
                mAdapter.notifyDataSetChanged()
            }
            // Confirm stores only price and distance, then posts the event; the request uses
            // whatever value was last written to "score".
            tvSure!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ConfigKeep.putString("price", seekPriceTe)
                        ConfigKeep.putString("distance", seekDisTe)
                        EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_STORE_SELECT))
                    }
                })

            mAdapter.setNewData(datas)
            //创建PopupWindow,设置大小
            ratingWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ratingWindow!!.contentView = popView
            // Reopening goes through the branches below, not basePop1.
            ratingWindow!!.isFocusable = false
            basePop1(ratingWindow)
        } else {
            if (ratingWindow == mPopWindow) {        //关闭当前
                ratingWindow!!.dismiss()
                mPopWindow = null
            } else {                                //切换
                // Reapply the saved progress before the panel is shown again.
                seekPrice!!.setProgressLow(priceMin)
                seekPrice!!.setProgressHigh( priceMax)
                seekDistance!!.setProgressLow(disMin)
                seekDistance!!.setProgressHigh( disMax)
                ratingWindow!!.showAsDropDown(divider2, 0, 0)
                showTrans()
                mPopWindow = ratingWindow
            }
        }
    }

    //显示筛选
    fun showSelectPop() {

        // Builds a 4-column grid of tag filters filled by filterCondition. Reset clears the age,
        // nianji, xueAge and specialtag keys and redraws; confirm only posts the event, and the
        // request then reads whatever is stored.
        if (selectWindow == null) {
            var popView = LayoutInflater.from(this).inflate(R.layout.popwindow_schedule_select, null)

            var datas: ArrayList<MultiItemEntity> = ArrayList()
            //布局管理
            popView.findViewById<RecyclerView>(R.id.selectRecycleView).apply {
                layoutManager = GridLayoutManager(this@CenterClassifySecActivity.getContext(), 4)
                val popAdapter = ScheduleClassAdapter(this@CenterClassifySecActivity.getContext(), ArrayList())
                // The span comes from the item itself: section headers carry 4 and fill a row,
                // options carry 1. datas is the same list that filterCondition fills and hands to
                // the adapter, so positions line up.
                popAdapter.setSpanSizeLookup { gridLayoutManager, i ->
                    var item =  datas[i] as BaseMultiItemEntity
                    item.columnSize
                }
                adapter = popAdapter

                popView.findViewById<TextView>(R.id.tvReset).apply {
                    setOnClickListener{
                        ConfigKeep.putString("age", "")
                        ConfigKeep.putString("nianji", "")
                        ConfigKeep.putString("xueAge", "")
                        ConfigKeep.putString("specialtag", "")
                        popAdapter.notifyDataSetChanged()
                    }
                }
                popView.findViewById<TextView>(R.id.tvSure).apply {
                    setOnClickListener {
                        EventBusUtil.postEvent(MessageEvent(MessageEvent.MSG_STORE_SELECT))
                    }
                }

                // The request starts once the adapter is attached; until it answers, the grid is
                // empty.
                filterCondition(datas, popAdapter)
            }
            //创建PopupWindow,设置大小，有焦点
            selectWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            selectWindow!!.contentView = popView
            basePop1(selectWindow)
        } else {
            if (selectWindow == mPopWindow) {        //关闭当前
                selectWindow!!.dismiss()
                mPopWindow = null
            } else {                                //切换
                selectWindow!!.showAsDropDown(divider2, 0, 0)
                showTrans()
                mPopWindow = selectWindow
            }
        }
    }

    //筛选
    fun filterCondition(list: ArrayList<MultiItemEntity>, adapter: ScheduleClassAdapter) {

        RetrofitService.getInstance().filterCondition()
                .enqueue(object : Callback<ConditionResponse> {

                    override fun onResponse(call: Call<ConditionResponse>?, response: Response<ConditionResponse>?) {

                        val conditionResponse = response?.body()
                        if (conditionResponse != null && conditionResponse.data != null) {
                            //年龄
                            val commonConditions: ArrayList<Condition>? = conditionResponse.data!!.agelist
                            if (commonConditions != null && commonConditions.size > 0) {
                                list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, "年龄", 4))
                                for (commonCondition in commonConditions) {
                                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, commonCondition.name, 1))
                                }
                            }

                            //年级
                            val gradeConditions: ArrayList<Condition>? = conditionResponse.data!!.gradelist
                            if (gradeConditions != null && gradeConditions.size > 0) {
                                list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, "年级", 4))
                                for (gradeCondition in gradeConditions) {
                                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_5, gradeCondition.name, 1))
                                }
                            }

                            //学龄
                            val schoolConditions: ArrayList<Condition>? = conditionResponse.data!!.schoolagelist
                            if (schoolConditions != null && schoolConditions.size > 0) {
                                list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, "学龄", 4))
                                for (schoolCondition in schoolConditions) {
                                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, schoolCondition.name, 1))
                                }
                            }
                            //更多
                            val otherConditions: ArrayList<Condition>? = conditionResponse.data!!.otherlist
                            if (otherConditions != null && otherConditions.size > 0) {
                                list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, "更多", 4))
                                for (otherCondition in otherConditions) {
                                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_9, otherCondition.name, 1))
                                }
                            }


                            // Passes the same list instance that the span lookup reads.
                            adapter.setNewData(list)
                        }
                    }

                    override fun onFailure(call: Call<ConditionResponse>?, t: Throwable?) {
                    }
                })
    }

    //配置并显示popWindow
    fun basePop1(pop: PopupWindow?) {
        // Sets shared options on a newly built panel, records it as mPopWindow and shows it under
        // divider2. Every panel ends up non-focusable here, even those constructed as focusable. A
        // background drawable is set so touches outside can dismiss it, and dismissing hides
        // transView.
        if (pop == null) return

        this.mPopWindow = pop
        mPopWindow!!.setBackgroundDrawable(BitmapDrawable())
        mPopWindow!!.isFocusable = false
        mPopWindow!!.isOutsideTouchable = true
        mPopWindow!!.animationStyle = R.style.popwindow_animation
        mPopWindow!!.setOnDismissListener { transView.visibility = View.GONE }

        //设置PopupWindow距离顶部的约束
        pop.showAsDropDown(divider2, 0, 0)
        pop.update()

        //模糊的view
        showTrans()
    }

    /**
     * Shows the overlay view 300 ms after a panel appears; the dismiss listener set in basePop1
     * hides it again.
     */
    fun showTrans() {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                transView.visibility = View.VISIBLE
            }
        }, 300)

    }

    companion object {
        /**
         * Static reference to the latest instance, assigned in init.
         */
        lateinit var activity: CenterClassifySecActivity
    }

}
