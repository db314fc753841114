/*
 * A title-less dialog in the app's dialog style that shows the teacher detail layout; the window
 * feature is requested before setContentView, as Android requires.
 */
package com.caldalix.pickhim.ui.center

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window

import com.caldalix.pickhim.R

class TeacherDetailDialog(context:Context) : Dialog(context, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置对话框的主题样式：无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //为对话框设置内容
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_teacher_detail, null))
    }
}
