/*
 * Starts the business-side add and edit screens from any Context, one method per screen on the
 * companion object. Every method builds an explicit Intent for its activity class, sets the same
 * two task flags, puts the given Int under the "id" extra and starts the activity at once.
 */
package com.caldalix.pickhim.ui.business

import android.content.Context
import android.content.Intent

class BusiOpenHandler {
    companion object{

        /**添加课程章节*/
        fun startCourseSectionAddActivity(mContext: Context, id:Int){
            val intent = Intent(mContext, CourseSectionAddActivity().javaClass)
            // NEW_TASK lets the start succeed from a Context that is not an Activity, such as the
            // application context; CLEAR_TOP, when the target already runs in the task, finishes
            // the activities above it instead of stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Every method here writes its Int under this same "id" key.
            intent.putExtra("id", id)
            mContext.startActivity(intent)
        }


        /**添加标准课程*/
        fun startCourseProductAddActivity(mContext: Context, id:Int){
            val intent = Intent(mContext, CourseProductAddActivity().javaClass)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("id", id)
            mContext.startActivity(intent)
        }


        /**添加名片*/
        fun startBusinessCardAddActivity(mContext: Context, id:Int){
            val intent = Intent(mContext, BusinessCardAddActivity().javaClass)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("id", id)
            mContext.startActivity(intent)
        }


        /**添加老师*/
        fun startBusinessTeacherActivity(mContext: Context, id:Int){
            val intent = Intent(mContext, BusinessTeaAddActivity().javaClass)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("id", id)
            mContext.startActivity(intent)
        }

        /**开启 修改资料 activity*/
        fun startBusinessEditInfoActivity(mContext: Context, id:Int){
            val intent = Intent(mContext, BusinessEditInfoActivity().javaClass)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("id", id)
            mContext.startActivity(intent)
        }

        /**开启 发布拼单 activity*/
        fun startBusinessPinAddActivity(mContext: Context, id:Int){
            val intent = Intent(mContext, BusinessPinAddActivity().javaClass)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("id", id)
            mContext.startActivity(intent)
        }



    }
}
