/*
 * Shows a two-level category picker: a column of top-level category labels and a three-column grid
 * of the selected category's children. init wires the back button and title, creates the grid and
 * its adapter, and schedules getParentClassify 400 ms later. That fetch asks for parent id 0,
 * builds one label per result, and selects the first label. Selecting a label, by default or by
 * click, repaints every label with setViewDefault, highlights the chosen one with setViewSelect,
 * and calls getClassifyById to replace the grid contents. The network callbacks use mContext and
 * secAdapter, so both must be set before any response arrives.
 */
package com.caldalix.pickhim.ui.center

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.http.CategoryResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FirstClassifyMoreFragment : BaseFragment() {
    override fun init() {
        view!!.findViewById<ImageView>(R.id.ivBack)
                .setOnClickListener { fragmentManager!!.popBackStack() }
        view!!.findViewById<TextView>(R.id.tvCenterTitle).text = "课程分类"

        // The delayed post lets init finish first, so mContext and secAdapter, which are assigned
        // below, exist by the time the request is sent and answered.
        Handler().postDelayed({ getParentClassify() }, 400)

        mContext = context!!
        view!!.findViewById<RecyclerView>(R.id.childRecy).layoutManager = GridLayoutManager(context, 3)
        secAdapter = CenterListAdapter(context, ArrayList())
        view!!.findViewById<RecyclerView>(R.id.childRecy).adapter = secAdapter
    }

    /**
     * Grid adapter for the child categories; getClassifyById replaces its whole item list on each
     * response.
     */
    lateinit var secAdapter: CenterListAdapter

    fun getParentClassify() {
        RetrofitService.getInstance().getCategoryList(0).enqueue(object : Callback<CategoryResponse> {
            override fun onResponse(call: Call<CategoryResponse>?, response: Response<CategoryResponse>?) {
                // If the fragment's view is gone by the time the response arrives, the result is
                // dropped.
                val firstTags = view?.findViewById<LinearLayout>(R.id.firstTags) ?: return
                val data = response?.body()
                if (data != null && data.data != null) {
                    val categories = data.data!!
                    val exsTvs = ArrayList<TextView>()
                    val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    for (item in categories) {
                        val textView = TextView(context)
                        textView.gravity = Gravity.CENTER
                        textView.textSize = 16f
                        textView.text = (item.name)
                        textView.setPadding(0, Utils.dip2px(mContext, 12), 0, Utils.dip2px(mContext, 12))
                        // The tag is the category's position. exsTvs and categories are filled in
                        // the same order, so the click handler uses the tag as an index into both.
                        textView.tag = categories.indexOf(item)
                        textView.setOnClickListener { v ->
                            for (tv in exsTvs) {
                                setViewDefault(tv)
                            }
                            val tag = v.tag as Int
                            setViewSelect(exsTvs[tag])
                            getClassifyById(categories[tag].id)
                        }
                        textView.layoutParams = param
                        firstTags.addView(textView)
                        exsTvs.add(textView)
                    }
                    // Select the first category by default
                    if (exsTvs.isNotEmpty()) {
                        setViewSelect(exsTvs[0])
                        getClassifyById(categories[0].id)
                    }
                }
            }

            // Failures are ignored, which leaves the label column empty.
            override fun onFailure(call: Call<CategoryResponse>?, t: Throwable?) {}
        })
    }

    fun setViewDefault(textView: TextView) {
        textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite1))
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseInfo))
    }

    fun setViewSelect(textView: TextView) {
        textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorBaseTitle))
    }

    lateinit var mContext: Context

    override fun getViewLayoutId() = R.layout.fragment_firstclassify

    fun getClassifyById(parentid: Int) {
        RetrofitService.getInstance().getCategoryList(parentid).enqueue(object : Callback<CategoryResponse> {
            override fun onResponse(call: Call<CategoryResponse>?, response: Response<CategoryResponse>?) {
                val body = response?.body()
                val list = ArrayList<MultiItemEntity>()
                if (body != null && body.data != null) {
                    body.data!!.forEach { category ->
                        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_15, category))
                    }
                }
                // This runs even when the body or its data is null; in that case the grid is
                // cleared instead of keeping the previous category's children.
                secAdapter.setNewData(list)
            }

            override fun onFailure(call: Call<CategoryResponse>?, t: Throwable?) {}
        })
    }
}
