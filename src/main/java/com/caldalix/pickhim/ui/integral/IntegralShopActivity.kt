/*
 * Shows a paged list of points products with a category column, ordering by sales or by points
 * price, a points range filter, a keyword search and a one- or two-column toggle. Most filter and
 * sort changes go to refreshData, which resets paging, picks one of three requests and hands the
 * reply to initeData. The adapter's load-more callback goes through loadMore, which makes the same
 * choice. Fields hold the state these methods share: categoryId, keyword, the two order types, the
 * point range, page and pageFailed. The first product request is sent from initCategory, once the
 * category tree arrives.
 */
package com.caldalix.pickhim.ui.integral

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Category
import com.caldalix.pickhim.data.Product
import com.caldalix.pickhim.http.CategoryResponse
import com.caldalix.pickhim.http.ProductListResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page
import kotlinx.android.synthetic.main.activity_integral_shop.*

import retrofit2.Call
import retrofit2.Response

class IntegralShopActivity:BaseActivity(),View.OnClickListener {
    lateinit var shopAdapter: IntegralAdapter
    //是否为双列
    var isDouble = false
    /**
     * Current icons for the two sort buttons and the range filter; initButtonDrawable applies
     * them, so changing a field alone doesn't change the views.
     */
    lateinit var drawableXiaoLeft: Drawable
    lateinit var drawableLeftSelct: Drawable
    lateinit var drawablepriceLeft: Drawable
    lateinit var drawablepriceRight: Drawable
    //积分价格本地排序  -1 表示不排序 ，1 表示升序，0 表示降序显示
    var pointOrderType = 1
    //积分本地排序  -1 表示不排序 ，1 表示升序，0 表示降序显示
    var saleOrderType = 0
    /**
     * Raw text from the range popup, sent as typed; empty at start and after a reset.
     */
    var minPoint = ""
    var maxPoint = ""
    /**
     * A non-empty keyword overrides category, sort and range, because the search request sends
     * only page and keyword.
     */
    var keyword = ""

    var selectTextColor = 0
    var norTextColor = 0
    var categoryId = 0
    lateinit var page:Page
    /**
     * Set when a load-more page fails, so the next loadMore asks for the same page instead of
     * skipping it.
     */
    private var pageFailed = false
    /**
     * Only search requests are kept here, so refreshData can cancel only the latest search;
     * category and price requests already sent still deliver their rows.
     */
    private var searchCall: Call<*>? = null
    override fun init() {
        drawableXiaoLeft = resources.getDrawable(R.drawable.iv_integral_shop_order)
        drawablepriceLeft = resources.getDrawable(R.drawable.iv_integral_shop_price_nor)
        drawablepriceRight = resources.getDrawable(R.drawable.iv_integral_price_nor)
        drawableLeftSelct = resources.getDrawable(R.drawable.iv_integral_shop_select_nor)
        selectTextColor = ContextCompat.getColor(getContext(),R.color.colorRed)
        norTextColor = ContextCompat.getColor(getContext(),R.color.colorBaseInfo)
        ivBack.setOnClickListener(this)
        // Created before any request path can read page.page.
        page = Page()
        ivColumn.setOnClickListener(this)
        ivOrder.setOnClickListener(this)
        tvOrder.setOnClickListener(this)
        tvSelect.setOnClickListener(this)
        tvPrice.setOnClickListener(this)
        shopAdapter = IntegralAdapter(getContext(), ArrayList<MultiItemEntity>())
        childRecy.layoutManager = LinearLayoutManager(getContext())
        // Bound to childRecy; the adapter calls this when the list nears its end while load-more
        // is still open.
        shopAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMore()
            }
        }, childRecy)
        shopAdapter.setEmptyView(R.layout.include_empty_view)

        childRecy.adapter = shopAdapter
        getIntegralTree()
        etSearch.addTextChangedListener(object : TextWatcher {
            // Runs on every edit, including clearing the field: each keystroke refreshes, and an
            // empty field sends the list back to the category queries.
            override fun afterTextChanged(p0: Editable?) {
                keyword = etSearch.text.toString()
                refreshData()
            }

            override fun beforeTextChanged(cs: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }
    override fun onClick(v: View) {
        if (v ==ivBack){
            finish()
        }else if (v == ivColumn){
            changeColumn()
        }else if (v == ivOrder){
            startActivity(Intent(getContext(), IntegralOrderActivity().javaClass))
        }else if (v== tvSelect){
            showPricePop()
        }else if (v== tvOrder){
            // Sale ordering sets price ordering to -1 so refreshData takes the pointProducts
            // branch, and resets the price icons to their normal look.
            saleOrderType = 0
            pointOrderType = -1
            drawableXiaoLeft = resources.getDrawable(R.drawable.iv_integral_shop_order)
            tvOrder.setCompoundDrawablesWithIntrinsicBounds(drawableXiaoLeft, null, null, null)
            drawablepriceLeft = resources.getDrawable(R.drawable.iv_integral_shop_price_nor)
            drawablepriceRight = resources.getDrawable(R.drawable.iv_integral_price_nor)
            tvPrice.setTextColor(norTextColor)
            tvOrder.setTextColor(selectTextColor)
            initButtonDrawable()
            refreshData()
        }else if (v==tvPrice){
            // Price ordering flips between 1 and 0 on each tap: from 1 the tap gives 0 with the
            // descending icon, and the next tap gives 1 with the ascending one. saleOrderType -1
            // routes to pointPriceProducts.
            saleOrderType = -1
            if (pointOrderType == 1){
                pointOrderType = 0
                drawablepriceRight = resources.getDrawable(R.drawable.iv_integral_price_desc)
            }else{
                pointOrderType = 1
                drawablepriceRight = resources.getDrawable(R.drawable.iv_integral_price_asc)
            }
            drawablepriceLeft = resources.getDrawable(R.drawable.iv_integral_shop_price)
            tvPrice.setTextColor(selectTextColor)
            tvOrder.setTextColor(norTextColor)
            drawableXiaoLeft = resources.getDrawable(R.drawable.iv_integral_shop_order_nor)
            initButtonDrawable()
            refreshData()
        }
    }

    fun initButtonDrawable(){
        tvOrder.setCompoundDrawablesWithIntrinsicBounds(drawableXiaoLeft, null, null, null)
        tvPrice.setCompoundDrawablesWithIntrinsicBounds(drawablepriceLeft, null, drawablepriceRight, null)
    }

    /**
     * Layout manager and row type switch together: two columns use COMMON_TYPE_ITEM_6 and one
     * column COMMON_TYPE_ITEM_5, matching what initeData builds from isDouble.
     */
    fun changeColumn(){
        if (isDouble){
            ivColumn.setImageResource(R.drawable.iv_integral_shop_double)
            childRecy.layoutManager= LinearLayoutManager(getContext())
        }else{
            ivColumn.setImageResource(R.drawable.iv_integral_shop_sinle)
            childRecy.layoutManager= GridLayoutManager(this, 2)
        }
        isDouble = !isDouble

        // Rebuilds each loaded row with the new type, keeping its product, so rows already shown
        // match the layout; the cast holds because initeData only adds BaseMultiItemEntity rows.
        for (item in shopAdapter.data){
            var multiitem = BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1)
            multiitem = (item as BaseMultiItemEntity)
            val product = multiitem.product
            val multiEntity = if (isDouble) BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, product) else
                BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_5, product)
            val position = shopAdapter.data.indexOf(item)
            shopAdapter.data[position] = multiEntity
            shopAdapter.notifyItemChanged(position)
        }

    }

    fun getIntegralTree(){
        // A failed or empty reply is ignored, so initCategory never runs and no product request
        // goes out until a sort, search or range change calls refreshData.
        RetrofitService.getInstance().getIntegralTree().enqueue(object : retrofit2.Callback<CategoryResponse?> {
            override fun onFailure(call: Call<CategoryResponse?>?, t: Throwable?) {}
            override fun onResponse(call: Call<CategoryResponse?>?,
                                    response: Response<CategoryResponse?>?) {
                val result = response?.body()
                if (result!= null && result.data != null){
                    initCategory(result.data)
                }
            }
        })
    }

    /**
     * Prepends an entry labelled 全部, built from a default Category, into the passed list, so index
     * 0 is that entry and its value becomes the first categoryId.
     */
    fun initCategory(categories: ArrayList<Category>?) {
        if (categories == null || categories.size == 0) return
        val tags = ArrayList<TextView>()
        val viewTags = ArrayList<View>()
        val viewBgs = ArrayList<ConstraintLayout>()
        val lpParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val all = Category()
        all.label ="全部"
        categories.add(0,all)
        // Each label's tag is its index, and the three lists are filled in the same order as
        // categories, so one index finds a row's label, marker and background.
        for (index in 0..categories.size-1) {
            val item = LayoutInflater.from(getContext()).inflate(R.layout.item_integral_left_view, null)
            val label = item.findViewById<TextView>(R.id.tvLabel)
            val labelView = item.findViewById<View>(R.id.labelView)
            val ivConbg = item.findViewById<ConstraintLayout>(R.id.ivConbg)
            val category = categories[index]
            label.text = category.label
            label.gravity = Gravity.CENTER
            label.textSize = 16f
            label.setPadding(0, Utils.dip2px(getContext(), 12), 0, Utils.dip2px(getContext(), 12))
            label.setTag(index)
            label.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Clears all rows and then marks the tapped one, so exactly one row stays
                    // selected.
                    for (j in 0..tags.size-1) {
                        setViewNormal(viewTags[j],viewBgs[j],tags[j])
                    }
                    val position = view.tag as Int
                    setViewSelect(viewTags[position],viewBgs[position],tags[position])
                    categoryId = categories[position].value
                    refreshData()
                }

            })
            item.layoutParams = lpParams
            firstTags.addView(item)
            viewBgs.add(ivConbg)
            tags.add(label)
            viewTags.add(labelView)
            if (index == 0) {
                setViewSelect(labelView, ivConbg, label)
            }else{
                setViewNormal(labelView, ivConbg, label)
            }
        }
        // Starts from the prepended entry and sends the first product request.
        categoryId = categories[0].value
        refreshData()
    }

    /**
     * Goes back to the first page and clears pageFailed before choosing: keyword search first,
     * then sale order while saleOrderType is above -1, otherwise price order.
     */
    fun refreshData(){
        page.setFirstPage()
        pageFailed = false
        searchCall?.cancel()
        if (!TextUtils.isEmpty(keyword)){
            pointSearchProducts(true)
        }else if(saleOrderType > -1){
            pointProducts(true)
        }else{
            pointPriceProducts(true)
        }
    }

    /**
     * Advance the page before choosing a query, unless the previous page failed and is asked
     * again, and use the same priority rules as refreshData so later pages match the first.
     */
    fun loadMore(){
        if (pageFailed) pageFailed = false else page.nextPage()
        if (!TextUtils.isEmpty(keyword)){
            pointSearchProducts(false)
        }else if(saleOrderType > -1){
            pointProducts(false)
        }else{
            pointPriceProducts(false)
        }
    }

    /**
     * Sends pointOrderType as the order together with category and range.
     */
    fun pointPriceProducts(isRefresh: Boolean){
        loading_layout.setVisibility(View.VISIBLE)
        RetrofitService.getInstance().pointPriceProducts(page.page, page.pageSize, categoryId, pointOrderType, minPoint, maxPoint).enqueue(
                object : retrofit2.Callback<ProductListResponse?> {
                    // Only load-more failures are recorded; a failed refresh just hides the
                    // spinner and leaves the list as it was.
                    override fun onFailure(call: Call<ProductListResponse?>?, t: Throwable?) {
                        loading_layout.setVisibility(View.GONE)
                        if (!isRefresh) {
                            pageFailed = true
                            shopAdapter.loadMoreFail()
                        }
                    }

                    override fun onResponse(call: Call<ProductListResponse?>?,
                                            response: Response<ProductListResponse?>?) {
                        loading_layout.setVisibility(View.GONE)
                        // A null body reaches initeData as null, which adds no rows and ends
                        // load-more.
                        initeData(isRefresh, response!!.body())
                    }
                })
    }

    fun pointSearchProducts(isRefresh: Boolean){
        loading_layout.setVisibility(View.VISIBLE)
        val call = RetrofitService.getInstance().pointProducts(page.page,page.pageSize,keyword)
        // Stored before enqueue so a refresh arriving before the reply can cancel this call.
        searchCall = call
        call.enqueue(
                object : retrofit2.Callback<ProductListResponse?> {
                    override fun onFailure(call: Call<ProductListResponse?>?, t: Throwable?) {
                        // A search cancelled by refreshData stops here without touching the
                        // spinner or load-more state, which now belong to the newer request.
                        if (call?.isCanceled == true) return
                        loading_layout.setVisibility(View.GONE)
                        if (!isRefresh) {
                            pageFailed = true
                            shopAdapter.loadMoreFail()
                        }
                    }

                    override fun onResponse(call: Call<ProductListResponse?>?,
                                            response: Response<ProductListResponse?>?) {
                        loading_layout.setVisibility(View.GONE)
                        initeData(isRefresh, response!!.body())
                    }
                })
    }

    fun pointProducts(isRefresh: Boolean){
        loading_layout.setVisibility(View.VISIBLE)
        // Same as pointPriceProducts except that saleOrderType is sent as the order.
        RetrofitService.getInstance().pointProducts(page.page,page.pageSize,categoryId,
                saleOrderType,minPoint,maxPoint).enqueue(
                object : retrofit2.Callback<ProductListResponse?> {
                    override fun onFailure(call: Call<ProductListResponse?>?, t: Throwable?) {
                        loading_layout.setVisibility(View.GONE)
                        if (!isRefresh) {
                            pageFailed = true
                            shopAdapter.loadMoreFail()
                        }
                    }

                    override fun onResponse(call: Call<ProductListResponse?>?,
                                            response: Response<ProductListResponse?>?) {
                        loading_layout.setVisibility(View.GONE)
                        initeData(isRefresh, response!!.body())
                    }
                })
    }

    /**
     * Wraps each record in the row type for the current column mode; a refresh replaces the list
     * and a load-more appends to it.
     */
    fun initeData(isRefresh: Boolean,result:ProductListResponse?){

        val newData: MutableList<MultiItemEntity> = ArrayList<MultiItemEntity>()
        val records = result?.data?.records
        if (records!= null && records.size>0) {
            for (i in 0..records.size-1) {
                val data: Product = records[i]
                val multiEntity: BaseMultiItemEntity
                multiEntity = if (isDouble) BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, data)
                else {
                    BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_5, data)
                }

                newData.add(multiEntity)
            }
        }
        if (isRefresh){
            shopAdapter.setNewData(newData)
        }else{
            shopAdapter.addData(newData)
        }
        // Paging stops once the adapter holds at least total records; it is set after the rows are
        // in, as setNewData starts load-more over. A null body or null data also ends paging
        // instead of leaving load-more pending.
        if (result?.data != null && shopAdapter.data.size < result.data!!.total){
            // With total 25, holding 20 rows keeps paging open; once the next page adds 5 more, 25
            // is not below 25 and paging ends.
            shopAdapter.loadMoreComplete()
        }else{
            shopAdapter.loadMoreEnd()
        }
    }

    /**
     * Selected and normal rows share the text color; they differ only in the marker's visibility
     * and the background color.
     */
    fun setViewSelect(tagView:View,contentView:ConstraintLayout,textView: TextView){
        tagView.setVisibility(View.VISIBLE)
        contentView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorWhite))
        textView.setTextColor(ContextCompat.getColor(getContext(),R.color.colorBaseInfo))
    }
    fun setViewNormal(tagView:View,contentView:ConstraintLayout,textView: TextView){
        tagView.setVisibility(View.GONE)
        contentView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorWhite1))
        textView.setTextColor(ContextCompat.getColor(getContext(),R.color.colorBaseInfo))
    }

    /**
     * Built on first use and reused, so the range fields keep their text between openings.
     */
    var selectWindow: PopupWindow? = null

    fun showPricePop(){
        if (selectWindow == null){
            val view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_select_price, null)
            val tvEnsure = view.findViewById<TextView>(R.id.tvEnsure)
            val tvReset = view.findViewById<TextView>(R.id.tvReset)
            // Tapping the blank area closes the popup without applying anything.
            view.findViewById<View>(R.id.consBlank).setOnClickListener({
                view -> selectWindow!!.dismiss()
            })

            val etMin = view.findViewById<EditText>(R.id.et_min)
            val etMax = view.findViewById<EditText>(R.id.et_max)
            // Reset clears the range and the filter look but sends no request; the cleared range
            // applies on the next refresh.
            tvReset.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    etMin.setText("")
                    etMax.setText("")
                    minPoint = ""
                    maxPoint = ""
                    selectWindow!!.dismiss()
                    drawableLeftSelct = resources.getDrawable(R.drawable.iv_integral_shop_select_nor)
                    tvSelect.setTextColor(norTextColor)
                    tvSelect.setCompoundDrawablesWithIntrinsicBounds(drawableLeftSelct, null, null, null)
                }
            })
            tvEnsure.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Values are taken as typed, with no check that min is below max or that
                    // either is numeric.
                    minPoint = etMin.editableText.toString()
                    maxPoint = etMax.editableText.toString()
                    selectWindow!!.dismiss()
                    drawableLeftSelct = resources.getDrawable(R.drawable.iv_integral_shop_select)
                    tvSelect.setTextColor(selectTextColor)
                    tvSelect.setCompoundDrawablesWithIntrinsicBounds(drawableLeftSelct, null, null, null)
                    refreshData()
                }
            })
            // A focusable, full-size window; a background is set together with isOutsideTouchable
            // so outside touches can dismiss it.
            selectWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true)
            selectWindow!!.contentView = view
            selectWindow!!.setBackgroundDrawable(BitmapDrawable())
            selectWindow!!.isOutsideTouchable = true
            selectWindow!!.setAnimationStyle(R.style.popwindow_animation1)
            selectWindow!!.showAsDropDown(top_line,0,0)
            selectWindow!!.update()
        }else{
            // Later openings reuse the window and only show it again below top_line.
            selectWindow!!.showAsDropDown(top_line,0,0)
        }
    }

    /**
     * Layout that BaseActivity inflates for this screen, supplying the views used in init.
     */
    override fun getViewLayoutId(): Int {
        return R.layout.activity_integral_shop
    }
}
