/*
 * Reports one comment passed in the intent by letting the user pick categories from a three-column
 * grid. init shows the comment author's name in the heading and the quoted comment, then builds
 * the grid. The same ReportContent objects back both reporttList and the grid items, so getContent
 * reads their select flags at commit time. The screen closes only when the save callback returns
 * true.
 */
package com.caldalix.pickhim.ui.center

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.EvalRecord
import com.caldalix.pickhim.data.ReportContent
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.near.NearListAdapter
import com.caldalix.pickhim.utils.Utils

class CommentReportActivity : BaseActivity() {

    lateinit var listAdapter: NearListAdapter
    var reporttList = ArrayList<ReportContent>()
    var evalRecord: EvalRecord? = null
    var name: String = ""
    var contentList = arrayOf("垃圾营销", "涉黄信息", "不实信息", "有害信息", "内容抄袭", "作品低俗", "侵犯人身权益")
    override fun getViewLayoutId(): Int {
        return R.layout.activity_comment_report
    }

    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "举报投诉"

        evalRecord = intent.getSerializableExtra("evalRecord") as EvalRecord

        evalRecord?.let {
            // The name falls back to userName when nickname is empty, and reportSave applies the
            // same rule to the name it sends.
            name = if (!TextUtils.isEmpty(it.nickname)) {
                it.nickname
            } else {
                it.userName
            }
            val content = "举报投诉  $name  的评论"
            findViewById<TextView>(R.id.tvTitle1).text = Utils.highlight(context, content, name, "#e54116", 0, 0)
            val tvComment = "$name:${it.content}"
            findViewById<TextView>(R.id.tvTitle2).text = Utils.highlight(context, tvComment, name, "#e54116", 0, 0)

        }
        initGridView()

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvCommit).setOnClickListener {
            reportSave()
        }
    }

    fun initGridView() {
        val layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.reportRecyclerView).layoutManager = layoutManager
        listAdapter = NearListAdapter(context, ArrayList())
        findViewById<RecyclerView>(R.id.reportRecyclerView).adapter = listAdapter

        val list = ArrayList<MultiItemEntity>()
        // Each category starts unselected and goes both into reporttList and, wrapped as
        // COMMON_TYPE_ITEM_10, into the grid list.
        for (i in 0 until contentList.size) {
            val reportContent = ReportContent()
            reportContent.title = contentList[i]
            reportContent.select = false
            reporttList.add(reportContent)
            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, reportContent))
        }
        listAdapter.setNewData(list)
    }

    fun getContent(): String {
        // Each selected title gets a leading comma, and the first character is dropped at the end.
        // For example, selecting 涉黄信息 and 内容抄袭 gives ",涉黄信息,内容抄袭" and then "涉黄信息,内容抄袭". With
        // nothing selected, the result is an empty string.
        var content = ""
        reporttList?.let {
            it.forEach {
                if (it.select) {
                    content += ",${it.title}"
                }
            }
        }
        if (!TextUtils.isEmpty(content)) {
            content = content.substring(1, content.length)
        }
        return content

    }

    //保存举报信息
    fun reportSave() {
        // With no category chosen, the method shows a toast and sends no request.
        if (TextUtils.isEmpty(getContent())) {
            showToast("请选择你想要举报投诉的类型")
            return
        }
        // Sends the record id, the display name, the type "eval" and the joined categories,
        // followed by three empty strings.
        LikeHandler().reportSave(
                evalRecord!!.id,
                if (!TextUtils.isEmpty(evalRecord!!.nickname)) {
                    evalRecord!!.nickname
                } else {
                    evalRecord!!.userName
                },
                "eval",
                getContent(), "", "", "", object : BaseCallback {
            override fun onSuccess(result: Boolean) {
                // On a false result the screen stays open.
                if (result) {
                    finish()
                }
            }
        })
    }
}
