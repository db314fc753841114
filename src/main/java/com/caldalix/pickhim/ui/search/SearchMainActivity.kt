/*
 * Runs the search entry screen, which has a fixed grid of hot keywords, a grid of recent keywords
 * read from the LitePal SearchHis table, and a text box with a search button. Every entry point
 * leads into startSearch. It rejects empty input, stores or refreshes the keyword's history row,
 * and opens a result screen chosen by the type extra. The history grid is rebuilt in onResume, so
 * a keyword saved before leaving shows up when the user comes back.
 */
package com.caldalix.pickhim.ui.search

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.SearchHis
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler

import kotlinx.android.synthetic.main.activity_search_main.*

import org.litepal.crud.DataSupport

/*
通过 type 判断 是什么类型的搜索
 */
class SearchMainActivity : BaseActivity() {
    var type = 1
    lateinit var serchHotAdapter: SearchAdapter
    lateinit var serchHisAdapter: SearchAdapter

    override fun getViewLayoutId(): Int {
        return R.layout.activity_search_main
    }

    override fun init() {
        ivBack.setOnClickListener {
            finish()
        }
        // With no "type" extra the screen acts as a store search, which startSearch sends to the
        // store list.
        type = intent.getIntExtra("type", SearchTypeResultActivity.Search_store)

        tvClear.setOnClickListener {
            // Deleting every SearchHis row and then rebuilding the grid empties it at once,
            // without waiting for onResume.
            DataSupport.deleteAll(SearchHis::class.java)
            searchHis()
        }
        tvSearch.visibility = View.VISIBLE
        tvSearch.setOnClickListener {
            val s = etSearch.editableText.toString()
            startSearch(s)
        }

        // Hot keywords are fixed, so they are built once here; history is built in onResume
        // because searches change it.
        searchHot()

    }

    override fun onResume() {
        super.onResume()
        searchHis()
    }

    fun searchHot() {
        val array = arrayOf("钢琴", "国画", "乐器", "二胡", "小提琴")
        serchHotAdapter = SearchAdapter(getContext(), arrayListOf())
        // With four columns, the five hot keywords fill one full row plus one chip on a second
        // row.
        val layoutManage = GridLayoutManager(this, 4)
        hotRecycleView.layoutManager = layoutManage
        serchHotAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as BaseMultiItemEntity
            val string: String = data.string
            startSearch(string)
        }
        hotRecycleView.adapter = serchHotAdapter
        val list: ArrayList<MultiItemEntity> = arrayListOf()
        array.forEach {
            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, it))
        }
        serchHotAdapter.setNewData(list)
    }

    fun searchHis() {
        // The query returns the newest rows first, at most ten; with fewer saved keywords the grid
        // simply shows fewer chips.
        val his = DataSupport.order("time desc").limit(10).find(SearchHis::class.java)
        val array: ArrayList<String> = arrayListOf()
        if (his != null && his.size > 0) {
            his.forEach {
                array.add(it.keyword)
            }
        }
        // Each call replaces the previous adapter and listener with new ones, so repeated onResume
        // calls do not stack items.
        serchHisAdapter = SearchAdapter(getContext(), arrayListOf())
        val layoutManage = GridLayoutManager(this, 4)
        hisRecycleView.layoutManager = layoutManage
        hisRecycleView.adapter = serchHisAdapter
        serchHisAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as BaseMultiItemEntity
            val string: String = data.string
            startSearch(string)
        }
        val list: ArrayList<MultiItemEntity> = arrayListOf()
        his.forEach {
            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, it.keyword))
        }
        serchHisAdapter.setNewData(list)
    }

    fun hideBoard() {
        if (etSearch.context == null) return
    }

    fun startSearch(keyword: String) {
        if (TextUtils.isEmpty(keyword)) {
            showToast("搜索关键词不能为空")
            return
        }

        etSearch.setText("")
        hideBoard()
        val his = SearchHis()
        his.keyword = keyword
        his.time = System.currentTimeMillis()
        // The condition makes LitePal update an existing row with the same keyword instead of
        // inserting a duplicate. The new time moves that keyword to the top of the history query.
        his.saveOrUpdate("keyword = ?",keyword)
        if (type == SearchTypeResultActivity.Search_store) {
            OpenHandler.startStoreListActivity(this@SearchMainActivity, categoryId = 0, keyword = keyword)
        } else {
            val intent = Intent(this@SearchMainActivity, SearchTypeResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", keyword)
            startActivity(intent)

        }
    }
}
