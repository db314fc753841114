/*
 * Lets the user pick one or more report categories for a chat partner and submit them. init reads
 * the partner's name and id from the intent, highlights the name in the heading and builds a
 * three-column grid. Each grid item wraps the same ReportContent object kept in reporttList, so
 * getContent can read the select flags back from that list. reportSave stops on an empty
 * selection; otherwise it sends the comma-joined titles through LikeHandler and closes the screen
 * only when the callback gives true.
 */
package com.caldalix.pickhim.ui.msg

import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.ReportContent
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.near.NearListAdapter
import com.caldalix.pickhim.utils.Utils
import kotlinx.android.synthetic.main.activity_comment_report.*

class ChatReportActivity : BaseActivity() {

     // Each label becomes one grid cell, in this order, and its text is what gets submitted.
     var contentList = arrayOf("垃圾营销", "涉黄信息", "不实信息", "有害信息", "内容抄袭", "作品低俗", "侵犯人身权益")
    lateinit var listAdapter: NearListAdapter
    // Holds the very objects handed to the adapter, which is why getContent sees the select flags
    // set on the grid items.
    var reporttList = ArrayList<ReportContent>()

    var name: String = "";
    var mFriendId: Int = 0;


    override fun getViewLayoutId(): Int {
        return R.layout.activity_comment_report
    }

    override fun init() {
        tvCenterTitle.text = "举报投诉"
        name = intent.getStringExtra("name")

        // Falls back to 0 when the extra is missing.
        mFriendId = intent.getIntExtra("mFriendId", 0)
        var content = "举报投诉  $name"
        tvTitle2.visibility = View.GONE
        tvTitle1.text = Utils.highlight(getContext(), content, name, "#e54116", 0, 0)
        initGridView()
        ivBack.setOnClickListener {
            finish()
        }
        tvCommit.setOnClickListener {
            reportSave()
        }
    }

    fun initGridView() {
        val linearLayoutManager = GridLayoutManager(this, 3);
        reportRecyclerView.layoutManager = linearLayoutManager
        listAdapter = NearListAdapter(getContext(), ArrayList())
        reportRecyclerView.adapter = listAdapter;
        var list = ArrayList<MultiItemEntity>();
        for (i in contentList.indices) {
            val reportContent = ReportContent()
            reportContent.title = contentList[i]
            reportContent.select = false
            // The same reportContent instance goes into both lists, so the two stay in step
            // without any copying back.
            reporttList.add(reportContent)
            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, reportContent))
        }
        listAdapter.setNewData(list)
    }

    // Example: if the first and third items are selected, the loop builds ",A,C", and substring(1)
    // drops the leading comma to give "A,C". With nothing selected the result stays empty, and
    // reportSave treats that as no choice made.
    fun getContent():String{
        var result = ""
        for (item in reporttList){
            if(item.select)
                result += "," + item.title
        }
        if(!TextUtils.isEmpty(result)){
            result = result.substring(1,result.length)
        }
        return result;
    }

    fun reportSave(){
        if(TextUtils.isEmpty(getContent())){
            showToast("请选择你想要举报投诉的类型")
            return
        }
        // getContent is computed again here rather than reused from the check above; "eval" and
        // the empty strings are passed unchanged.
        LikeHandler().reportSave(mFriendId,name,"eval",getContent(),"","","",object : BaseCallback {
            override fun onSuccess(result: Boolean) {
                if(result){
                    finish()
                }
            }
        })
    }
}
