/*
 * Shows a two-pane category browser: a column of top-level category labels on the left and a
 * three-span grid on the right, listing each top-level category's header followed by its children.
 * init wires the grid and calls getParentClassify. That response builds the labels, selects the
 * first one and only then calls getCategoryTree. The tree response fills rightList and list in
 * step and derives indexMap from them, so tapping a label can scroll the grid to the matching
 * header.
 */
package com.caldalix.pickhim.ui.center

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.CateMoreType
import com.caldalix.pickhim.data.Category
import com.caldalix.pickhim.http.CategoryResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.Utils

import kotlinx.android.synthetic.main.fragment_firstclassify.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FirstClassifyMoreActivity : BaseActivity() {
    /**
     * Name of the selected label, set on first load and on every tap; only getClassifyById reads
     * it.
     */
    var parentName = ""
    lateinit var mContext: Context
    lateinit var secAdapter: CenterListAdapter
    /**
     * Grid data once the tree loads. The span lookup indexes it by adapter position, so it must be
     * the same list given to setNewData, kept in the same order as rightList.
     */
    var list = ArrayList<MultiItemEntity>()
    // parent category position -> index of its header in the right-hand list
    var indexMap = HashMap<Int, Int>()
    /**
     * Runs parallel to list, one entry per grid row: headers carry their top-level index in
     * position, children carry -1.
     */
    var rightList = ArrayList<CateMoreType>()
    /**
     * Labels in parent-list order, so each label's tag is also its index here.
     */
    var views = ArrayList<TextView>()
    override fun getViewLayoutId(): Int {
        return R.layout.fragment_firstclassify
    }

    override fun init() {
        ivBack.setOnClickListener {
            finish()
        }
        tvCenterTitle.text = "课程分类"
        // getContext() is asserted non-null. mContext must be set here, before any network
        // callback runs, because the padding conversion and both styling methods read it.
        mContext = getContext()!!
        childRecy.layoutManager = GridLayoutManager(context, 3)
        secAdapter = CenterListAdapter(context, ArrayList())
        // Each row's width out of the 3 spans comes from its entity's columnSize, looked up in
        // list rather than in the adapter's own data.
        secAdapter.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int {
                val bean = list[position] as BaseMultiItemEntity
                return bean.columnSize
            }
        })
        childRecy.adapter = secAdapter

        //获取一级分类
        getParentClassify()
        childRecy.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    val firstPosition =
                        (childRecy.getLayoutManager() as GridLayoutManager).findFirstVisibleItemPosition()
                }
            }

        })
    }

    /**
     * Asks for the children of parent id 0. A null body or null data returns early, and the tree
     * is then never requested, since getCategoryTree is only called at the end of this handler.
     */
    fun getParentClassify() {
        RetrofitService.getInstance().getCategoryList(0).enqueue(object : Callback<CategoryResponse> {
            override fun onResponse(call: Call<CategoryResponse>?, response: Response<CategoryResponse>?) {
                val body = response?.body()
                if (body == null || body.data == null) {
                    return
                }

                val parentList = body.data
                views = ArrayList<TextView>()
                var params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Tags come from indexOf, which returns the first equal element, so two equal
                // entries would share a tag.
                for (data in parentList!!) {
                    var textView = TextView(getContext())
                    textView.gravity = Gravity.CENTER
                    textView.textSize = 16f
                    textView.text = data.name
                    var padding = Utils.dip2px(mContext, 12)
                    textView.setPadding(0, padding, 0, padding)
                    textView.tag = parentList.indexOf(data)
                    textView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            var index = view?.tag as Int
                            for (tv in views) {
                                setViewDefault(tv)
                            }
                            // Updated on every tap so that a later getClassifyById call names the
                            // tapped category in its extra entry.
                            parentName = parentList[index].name
                            leftClick(index)
                            var manager = childRecy.layoutManager as GridLayoutManager
                            // Tree index is the key here; no scroll happens until the tree has loaded,
                            // and this assumes its top-level order matches the order of the parent list.
                            indexMap[index]?.let { manager.scrollToPositionWithOffset(it, 0) }
                        }
                    })
                    textView.layoutParams = params
                    firstTags.addView(textView)
                    views.add(textView)
                }
                // Needs at least one parent: an empty data list reaches views[0] and throws
                // IndexOutOfBoundsException before the tree is requested.
                setViewSelect(views[0])
                parentName = parentList[0].name
                // The tree is requested only after the labels exist, so the click handlers above
                // can scroll only once this second response has filled indexMap.
                getCategoryTree()
            }

            override fun onFailure(call: Call<CategoryResponse>?, t: Throwable?) {
            }
        })
    }

    /**
     * Resets every label, then highlights views[position]; position must be a valid index into
     * views.
     */
    fun leftClick(position: Int) {
        for (tv in views) {
            setViewDefault(tv)
        }
        setViewSelect(views[position])
    }

    /**
     * Unselected style: normal weight, with its own background and text colours.
     */
    fun setViewDefault(view: TextView) {
        view.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite1))
        view.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseInfo))
    }

    /**
     * Selected style: bold, with its own background and text colours.
     */
    fun setViewSelect(view: TextView) {
        view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        view.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseTitle))
    }

    /**
     * Replaces the grid data with the children of parentid as item-15 rows, followed by one extra
     * Category with id parentid and a name built around parentName. A missing body or missing data
     * clears the grid. Unlike the tree path, it does not touch list, rightList or indexMap.
     */
    fun getClassifyById(parentid: Int) {
        RetrofitService.getInstance().getCategoryList(parentid).enqueue(object : Callback<CategoryResponse> {
            override fun onResponse(call: Call<CategoryResponse>?, response: Response<CategoryResponse>?) {
                val body = response?.body()
                var mList = ArrayList<MultiItemEntity>()
                if (body == null || body.data == null) {
                    secAdapter?.setNewData(mList)
                    return
                }
                val classifyList = body.data
                for (bean in classifyList!!) {
                    mList.add(BaseMultiItemEntity(com.caldalix.pickhim.multiitem.BaseMultiItemEntity.COMMON_TYPE_ITEM_15, bean))
                }
                var category = Category()
                category.name = "全部" + parentName + "培训"
                category.id = parentid
                mList.add(BaseMultiItemEntity(com.caldalix.pickhim.multiitem.BaseMultiItemEntity.COMMON_TYPE_ITEM_15, category))
                secAdapter?.setNewData(mList)
            }

            override fun onFailure(call: Call<CategoryResponse>?, t: Throwable?) {
            }
        })
    }

    /**
     * Builds the whole grid in one pass: each top-level node adds a header row, then one row per
     * child. Each row is appended to rightList and list together, so a row's index is the same in
     * both.
     */
    fun getCategoryTree() {
        RetrofitService.getInstance().getCategoryTree().enqueue(object : Callback<CategoryResponse> {
            override fun onResponse(call: Call<CategoryResponse>?, response: Response<CategoryResponse>?) {
                val body = response?.body()
                if (body != null) {
                    val list = body.data
                    if (list != null && list.size > 0) {
                        for (bean in list) {
                            rightList.add(CateMoreType().apply {
                                this.cateName = bean.label
                                this.viewType = 1
                                // The top-level index, which matches the tag scheme of the left
                                // labels.
                                this.position = list.indexOf(bean)
                            })
                            this@FirstClassifyMoreActivity.list.add(BaseMultiItemEntity(com.caldalix.pickhim.multiitem.BaseMultiItemEntity.COMMON_TYPE_ITEM_19, bean.label, 3))
                            val children = bean.children
                            if (children != null && children.isNotEmpty()) {
                                for (result in children) {
                                    rightList.add(CateMoreType().apply {
                                        this.cateName = result.name
                                        this.viewType = 0
                                        // -1 marks a child row, so the loop below leaves it out of
                                        // indexMap.
                                        this.position = -1
                                    })
                                    this@FirstClassifyMoreActivity.list.add(BaseMultiItemEntity(com.caldalix.pickhim.multiitem.BaseMultiItemEntity.COMMON_TYPE_ITEM_9, 1, result))
                                }
                            }
                        }
                    }
                }
                // Example: node A has 2 children and node B has 1. The rows are A(0), a1, a2,
                // B(3), b1, so indexMap becomes {0→0, 1→3}, and tapping the second label scrolls
                // to position 3.
                for (bean in rightList) {
                    if (bean.position != -1) {
                        indexMap.put(bean.position, rightList.indexOf(bean))
                    }
                }
                // Hands the activity's own list to the adapter, so the adapter and the span lookup
                // read the same entries.
                secAdapter.setNewData(this@FirstClassifyMoreActivity.list)
            }

            override fun onFailure(call: Call<CategoryResponse>?, t: Throwable?) {
            }
        })
    }
}
