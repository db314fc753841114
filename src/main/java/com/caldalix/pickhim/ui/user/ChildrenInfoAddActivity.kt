/*
 * Edits one child's profile: a positive "id" extra loads the existing record into the form, while
 * a missing or zero id leaves the form empty so that saving creates a new record. One click
 * handler routes the back, girl, boy and save views. The sex field is written both by the sex
 * buttons and by loaded data, and initSexState repaints the two sex labels from it. Saving checks
 * the required fields and blocks repeat taps until the request answers. It then sends a create or
 * an update and closes only when the server reports success.
 */
package com.caldalix.pickhim.ui.user

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.ChildrenResponse
import com.caldalix.pickhim.http.RetrofitService
import kotlinx.android.synthetic.main.activity_children_info.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChildrenInfoAddActivity : BaseActivity(), View.OnClickListener {

    /**
     * Starts as the girl label. initSexState only checks whether the text contains 女, so any value
     * without it shows the boy option as chosen.
     */
    var sex: String = "女生"//用户性别
    /**
     * 0 means create mode; a negative id skips loading in init but still takes the update path
     * when saving.
     */
    var id =0

    /**
     * Each sex button stores its label before repainting, so a later save sends the last choice
     * made.
     */
    override fun onClick(v: View) {
        if (v == ivBack) {
            finish()
        } else if (v == ivGirl) {
            sex = "女生"
            initSexState()
        } else if (v == ivBoy) {
            sex = "男生"
            initSexState()
        } else if (v == tvSave) {
            saveUpdateChildrenInfo()
        }
    }

    override fun init() {
        // A missing extra yields 0, which puts the screen in create mode.
        id=intent.getIntExtra("id",0)
        tvCenterTitle.text="子女信息"
        ivBack.setOnClickListener(this)
        ivGirl.setOnClickListener(this)
        ivBoy.setOnClickListener(this)
        tvSave.setOnClickListener(this)
        if(id>0){
            getChildrenInfo()
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_children_info
    }

    //设置选择男生女生
    fun initSexState() {
        // For "女生" the girl label gets white text on the solid background and the boy label gets
        // the outline; for "男生" the two are swapped.
        if (sex.contains("女")) {
            tvGirl.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite))
            tvBoy.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBaseTitle))
            tvGirl.setBackgroundResource(R.drawable.common_login_black_solid_corner)
            tvBoy.setBackgroundResource(R.drawable.common_login_black_stoke_corner)
        } else {
            tvGirl.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBaseTitle))
            tvBoy.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite))
            tvGirl.setBackgroundResource(R.drawable.common_login_black_stoke_corner)
            tvBoy.setBackgroundResource(R.drawable.common_login_black_solid_corner)
        }
    }

/**
 * Fetches asynchronously. On a network failure the screen shows a toast and closes, since there is
 * no record to edit. A null body or null data leaves the form as it was.
 */
fun getChildrenInfo(){
    RetrofitService.getInstance().getChildrenInfo(id)
            .enqueue(object :Callback<ChildrenResponse>{
                override fun onFailure(call: Call<ChildrenResponse>?, t: Throwable?) {
                    showToast("加载失败，请稍后重试")
                    finish()
                }

                override fun onResponse(call: Call<ChildrenResponse>?, response: Response<ChildrenResponse>?) {
                    val response=response?.body()
                    if(response!=null&&response.data!=null){
                        val data=response.data
                        etName.setText(data!!.name)
                        // Moves the cursor to the end of the loaded name.
                        etName.setSelection(etName.text.length)
                        etSchool.setText(data!!.school)
                        etNianji.setText(data!!.nianji)
                        etXingQu.setText(data!!.interest)
                        etTeChang.setText(data!!.techang)
                        etCompany.setText(data!!.jigou)
                        etCourse.setText(data!!.course)
                        etTeacher.setText(data!!.teacher)
                        // The server's value replaces the default, and the repaint makes the
                        // labels match it.
                        sex=data.sex
                        initSexState()
                    }
                }

            })
}

    //保存信息
    fun saveUpdateChildrenInfo(){
        val name=etName.editableText.toString()
        val school=etSchool.editableText.toString()
        val nianji=etNianji.editableText.toString()
        val interest=etXingQu.editableText.toString()
        val company=etCompany.editableText.toString()
        val techang=etTeChang.editableText.toString()
        val course=etCourse.editableText.toString()
        val teacher=etTeacher.editableText.toString()
        // Only name, school and grade are required; the other fields may be sent as empty strings.
        if(TextUtils.isEmpty(name)||TextUtils.isEmpty(school)||TextUtils.isEmpty(nianji)){
            showToast("内容/年级/学校不能为空")
            return
        }
        // Disabled so repeated taps cannot send duplicate requests; both callbacks in each branch
        // make it clickable again.
        tvSave.isClickable=false
        // Zero creates a record; any other id, including a negative one, updates.
        if(id==0){
            RetrofitService.getInstance().saveChildrenInfo(name,sex,school,nianji,
                    interest,company,techang,course,teacher)
                    .enqueue(object :Callback<BaseResponse>{
                        override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                            tvSave.isClickable=true
                        }

                        override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                            tvSave.isClickable=true
                            val response=response?.body()
                            if(response!=null){
                                // The server message is shown for both outcomes, but only a
                                // successful save closes the screen.
                                showToast(response.errorMsg)
                                if(response.success){
                                    finish()
                                }
                            }
                        }

                    })
        }else{
            //更新
            RetrofitService.getInstance().updateChildrenInfo(id,name,sex,school,nianji,
                    interest,company,techang,course,teacher)
                    .enqueue(object :Callback<BaseResponse>{
                        override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                            tvSave.isClickable=true
                        }

                        override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                            tvSave.isClickable=true
                            val response=response?.body()
                            if(response!=null){
                                showToast(response.errorMsg)
                                if(response.success){
                                    finish()
                                }
                            }
                        }

                    })
        }

    }
}
