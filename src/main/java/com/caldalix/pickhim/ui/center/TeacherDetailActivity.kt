/*
 * Shows one teacher's profile, their grouped products and a like toggle, all loaded by the id
 * passed in the launching intent. init wires the buttons and builds the list adapter, then starts
 * two independent asynchronous requests. One request fills the header and stores the teacher; the
 * other replaces the adapter data with expandable groups. The stored teacher is shared state: the
 * like handler and the detail dialog read it and return early while it is still null. A successful
 * like or unlike updates it in place and redraws the like count and icon.
 */
package com.caldalix.pickhim.ui.center

import android.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.makeramen.roundedimageview.RoundedImageView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.Level0Item
import com.caldalix.pickhim.data.LikeType
import com.caldalix.pickhim.data.Product
import com.caldalix.pickhim.data.Teacher
import com.caldalix.pickhim.http.ProductListResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.TeachertDetailResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.utils.Utils
import com.jalletro.bean.Page

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeacherDetailActivity : BaseActivity() {
    /**
     * Stays null until the detail request succeeds with data, so every later reader depends on
     * that request having finished.
     */
    var teacher :Teacher? = null
    /**
     * Read from the "teacherId" intent extra, and 0 when the extra is absent; it is sent with both
     * requests and with the like calls.
     */
    var teacherId = 0
    /**
     * Supplies the page number and page size for the product request; only one page is requested
     * here.
     */
    lateinit var page:Page
    override fun getViewLayoutId() = R.layout.activity_teacher_detail
    lateinit var busiAdapter:BusinessAdapter
    override fun init() {

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivLike).setOnClickListener {
            this.likeHand()
        }
        // Read before the requests at the end of init, so both of them use the passed id.
        teacherId = intent.getIntExtra("teacherId", 0)
        findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            showCustomizeDialog()
        }
        page = Page()

        val mRecyclerView = findViewById<RecyclerView>(R.id.recycleView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // Starts empty; the product callback replaces its whole data set.
        busiAdapter = BusinessAdapter(context, ArrayList<MultiItemEntity>())
        // Passes the activity's fragment manager on to the adapter.
        busiAdapter.setFm(fragmentManager)
        mRecyclerView.adapter = busiAdapter
        // The two requests run in parallel and may finish in either order; each one hides the
        // loading layer on its own.
        getTeacherDetail()
        getProductGroupForApp()
    }

    /**
     * Called on success and on failure of both requests, so the loading layer goes away as soon as
     * the first of them returns; later calls have no further visible effect.
     */
    fun loadingGone() {
        val loadingLayout = findViewById<RelativeLayout>(R.id.loading_layout)
        loadingLayout.visibility = View.GONE
    }

    fun getTeacherDetail() {
        val retrofitService = RetrofitService.getInstance().getTeacherDetail(teacherId)
        retrofitService.enqueue(object : Callback<TeachertDetailResponse> {
            override fun onFailure(call: Call<TeachertDetailResponse>?, t: Throwable?) {
                loadingGone()
            }

            override fun onResponse(call: Call<TeachertDetailResponse>?, response: Response<TeachertDetailResponse>?) {
                loadingGone()
                val caseResponse = response?.body()
                // A null body (for example on a non-2xx HTTP status) or a body without data leaves
                // the header unchanged and teacher null, so the like button and the detail link
                // stay inert.
                if (caseResponse != null) {
                    if (caseResponse?.data != null) {
                        teacher = caseResponse.data
                        val glide = Glide.with(context)
                        glide.load(teacher!!.picture).into(findViewById<RoundedImageView>(R.id.ivPhoto))

                        val tvName = findViewById<TextView>(R.id.tvName)
                        tvName.text = teacher!!.name
                        val tvType = findViewById<TextView>(R.id.tvType)
                        // Shows the tag and the formatted teaching age separated by a padded bar;
                        // the dialog reuses the same format.
                        tvType.text = teacher!!.tag + "   |   " + Utils.getTeacherAge(teacher!!.teachingage)
                        val tvDirect = findViewById<TextView>(R.id.tvDirect)
                        tvDirect.text = "主攻方向：" + teacher!!.maindirection
                        val tvInfo = findViewById<TextView>(R.id.tvInfo)
                        tvInfo.text = "个人经历：" + teacher!!.experience
                        // Runs only after teacher is set, since it dereferences it.
                        initLikeState()
                    }
                }
            }
        })

    }

    /**
     * Redraws the like count and picks the filled or empty like icon from the stored teacher;
     * teacher must be non-null when this runs.
     */
    fun initLikeState() {

        val tvLikeNum = findViewById<TextView>(R.id.tvLikeNum)
        tvLikeNum.text = String.format("%s", teacher!!.likenum)
        if (teacher!!.islike) {
            findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.iv_com_likes_add)
        } else {
            findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.iv_com_likes_cancel)
        }
    }

    /**
     * Toggles the like on the server and, only when the callback reports true, flips islike and
     * moves likenum by one before redrawing. A liked count of 5 drops to 4 on unlike, and liking
     * again brings it back to 5. On false nothing changes locally.
     */
    fun likeHand() {
        // Ignores taps until the detail request has stored a teacher.
        if (teacher == null) {
            return
        }
        if (teacher!!.islike) {
            val like = LikeHandler()
            // Passes the current count, before the local decrement below.
            like.evaluationCancelLike(teacherId, LikeType.like_teacher, teacher!!.likenum, object : BaseCallback {
                override fun onSuccess(isObject: Boolean) {
                    if (isObject) {
                        teacher!!.islike = false
                        teacher!!.likenum = teacher!!.likenum - 1
                        initLikeState()
                    }
                }
            })
        } else {
            val like = LikeHandler()
            like.evaluationLikeSave(teacherId, LikeType.like_teacher, teacher!!.likenum, object : BaseCallback {
                override fun onSuccess(isObject: Boolean) {
                    if (isObject) {
                        teacher!!.islike = true
                        teacher!!.likenum = teacher!!.likenum + 1
                        initLikeState()
                    }

                }
            })
        }


    }
    /**
     * Requests one page of product groups for this teacher and turns each record into a top-level
     * group, with that record's products as its child items.
     */
    fun getProductGroupForApp() {
        val caseRetrofitApi = RetrofitService.getInstance()
        caseRetrofitApi.getProductGroupForApp(teacherId, page.page, page.pageSize).enqueue(object : Callback<ProductListResponse> {
            override fun onFailure(call: Call<ProductListResponse>?, t: Throwable?) {
                loadingGone()
            }

            override fun onResponse(call: Call<ProductListResponse>?, response: Response<ProductListResponse>?) {
                loadingGone()
                val editResponse = response?.body()
                if (editResponse != null) {
                    val dataList = ArrayList<MultiItemEntity>()
                    val levelList = editResponse.data?.records
                    // A missing or empty record list still reaches setNewData with an empty list,
                    // which clears the adapter.
                    if (levelList != null && levelList.size > 0) {

                        for (level in levelList) {
                            // Every group gets the same fixed label; the record passed with it
                            // carries the data that is shown.
                            val entity = Level0Item("父类1", level)
                            val products = level.products
                            // Groups with no products are still added, just without children.
                            if (products != null && products.size > 0) {
                                for (product in products!!) {
                                    entity!!.addSubItem(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, product!!))
                                }
                            }
                            dataList!!.add(entity)
                        }

                    }

                    // Replaces the data rather than appending, so calling this again for another
                    // page would drop the earlier groups.
                    busiAdapter.setNewData(dataList)
                }
            }
        })
    }

    /**
     * 自定义弹出框，需要自己设置大小
     */
    private fun showCustomizeDialog() {
        // Does nothing until the teacher details have loaded.
        if (teacher == null) {
            return
        }
        val dialog_customize = AlertDialog.Builder(context, R.style.dialog).create()
        val layout = LayoutInflater.from(context).inflate(R.layout.dialog_teacher_detail, null)
        val ivClose:ImageView = layout.findViewById(R.id.ivClose)
        val tvName:TextView = layout.findViewById(R.id.tvName)
        val tvType:TextView = layout.findViewById(R.id.tvType)
        val tvInfoContent:TextView = layout.findViewById(R.id.tvInfoContent)
        val tvDirectContent:TextView = layout.findViewById(R.id.tvDirectContent)
        val tvEduContent:TextView = layout.findViewById(R.id.tvEduContent)
        val tvJobContent:TextView = layout.findViewById(R.id.tvJobContent)
        tvName.text = teacher!!.name
        tvType.text = teacher!!.tag + "   |   " + Utils.getTeacherAge(teacher!!.teachingage)
        tvDirectContent.text = teacher!!.maindirection
        tvInfoContent.text = teacher!!.experience
        tvEduContent.text = teacher!!.summary
        tvJobContent.text = teacher!!.description
        // Only the close icon dismisses the dialog, because outside taps are disabled below.
        ivClose.setOnClickListener({
            dialog_customize.dismiss()
        })


        dialog_customize.setCanceledOnTouchOutside(false)
        dialog_customize.setView(layout)
        // The width is changed after show(), so it applies to the window the dialog is actually
        // shown in.
        dialog_customize.show()

        // 获取对话框所在的窗体
        val dialogWindow = dialog_customize.getWindow()

        val d = windowManager.defaultDisplay  // 获取屏幕宽、高用

        val p = dialogWindow!!.getAttributes()  // 获取对话框当前的参数值
        // On a display 1080 pixels wide this gives 864; the height keeps the window's current
        // value.
        p.width = (d.width * 0.8).toInt() //宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p)
    }
}
