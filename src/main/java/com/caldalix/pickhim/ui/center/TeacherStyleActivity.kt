/*
 * Shows a store's teachers in a paged list. init reads the store id and Store from the intent,
 * wires a TeacherStyleAdapter with load-more, then refreshData requests the first page. Each page
 * goes through getTeacherList. On refresh its callback builds store header rows plus a labelled
 * teacher count, then adds one teacher row and one divider per record. A refresh replaces the
 * adapter data and a load-more appends to it. The loadMoreFailed flag is shared by loadMore and
 * the callbacks, so a failed page is asked for again instead of being skipped.
 */
package com.caldalix.pickhim.ui.center

import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.TeachertListResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.jalletro.bean.Page
import kotlinx.android.synthetic.main.activity_single_recycleview.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 名师风采
 */
class TeacherStyleActivity : BaseActivity() {

    /**
     * Stays 0 when the intent has no "storeId" extra, and is sent as the first argument of every
     * teacher-list request.
     */
    var storeId: Int = 0
    /**
     * The refresh path dereferences this with !!, so a refresh that returns data needs the
     * "storeDetail" extra to be present.
     */
    var storeDetail: Store? = null
    lateinit var styleAdapter: TeacherStyleAdapter
    lateinit var page: Page
    /**
     * Set when a load-more request fails, and read by loadMore to decide whether to advance the
     * page.
     */
    private var loadMoreFailed = false

    override fun getViewLayoutId(): Int {
        return R.layout.activity_single_recycleview
    }

    override fun init() {
        tvCenterTitle.text = "名师风采"
        storeId = intent.getIntExtra("storeId", 0)
        storeDetail = intent.getSerializableExtra("storeDetail") as Store?
        page = Page()

        ivBack.setOnClickListener { finish() }

        recycleView.layoutManager = LinearLayoutManager(context)
        styleAdapter = TeacherStyleAdapter(context, arrayListOf())
        // The adapter calls loadMore when the list is scrolled to its end.
        styleAdapter.setOnLoadMoreListener({ loadMore() }, recycleView)
        styleAdapter.setEmptyView(R.layout.include_empty_view)
        recycleView.adapter = styleAdapter

        // Runs last because page and styleAdapter are lateinit and must be set before the request
        // callback touches them.
        refreshData()
    }

    fun refreshData() {
        // Passing true makes the callback add header rows and replace the list rather than append.
        page.setFirstPage()
        loadMoreFailed = false
        getTeacherList(true)
    }

    fun loadMore() {
        // If page 3 failed, the retry asks for page 3 again instead of page 4. Clearing the flag
        // afterwards lets the next successful call advance.
        if (!loadMoreFailed) page.nextPage()
        loadMoreFailed = false
        getTeacherList(false)
    }

    fun getTeacherList(isRefresh: Boolean) {
        RetrofitService.instance.getTeacherList(storeId, 1, page.getPage(), page.getPageSize()).enqueue(object : Callback<TeachertListResponse> {
            // A failed refresh leaves the current rows alone. Only a failed load-more sets the
            // flag and shows the adapter's failure footer.
            override fun onFailure(call: Call<TeachertListResponse>?, t: Throwable?) {
                if (!isRefresh) {
                    loadMoreFailed = true
                    styleAdapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<TeachertListResponse>?, response: Response<TeachertListResponse>?) {
                val resp = response?.body()

                var list: ArrayList<MultiItemEntity> = arrayListOf()
                // With a null body or null data, a load-more counts as failed, while a refresh
                // ends with setNewData getting an empty list.
                if (resp != null && resp.data != null) {
                    val data = resp.data
                    val records = data?.records

                    // These five header rows are added only on refresh, and they are the 5
                    // subtracted in the count check below.
                    if (isRefresh) {
                        // 门店信息
                        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0))
                        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, "所属商户"))
                        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, storeDetail!!))

                        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_0))
                        // The label shows the server's total, not the number of rows loaded so
                        // far.
                        list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, "授课老师  (${resp!!.data?.total})"))
                    }
                    // Each teacher adds a teacher row followed by a divider row, which is why the
                    // check below divides by 2.
                    if (records != null && records.size > 0) {
                        for (teacher in records) {
                            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, teacher))
                            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_4))
                        }
                    }
                } else if (!isRefresh) {
                    loadMoreFailed = true
                    styleAdapter.loadMoreFail()
                }

                // A failed load-more still reaches addData, but with an empty list; the paging
                // check below is then skipped because data is null.
                if (isRefresh)
                    styleAdapter.setNewData(list)
                else
                    styleAdapter.addData(list)
                // Five header rows come before the teachers and each teacher takes two rows,
                // so this gives the teacher count. For example, 25 rows give (25 - 5) / 2 =
                // 10. Once that count reaches total, paging stops. It is checked after the rows
                // are in, as setNewData starts load-more over.
                if (resp?.data != null) {
                    if ((styleAdapter.data.size - 5) / 2 >= resp.data!!.total)
                        styleAdapter.loadMoreEnd()
                    else
                        styleAdapter.loadMoreComplete()
                }
            }

        })
    }

}
