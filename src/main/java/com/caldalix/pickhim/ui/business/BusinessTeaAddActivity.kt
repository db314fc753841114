/*
 * Teacher form on BusinessWebActivity: the extra id picks the add or edit title, and finishing
 * posts MSG_ADD_BUS_TEACHER.
 */
package com.caldalix.pickhim.ui.business

import com.caldalix.pickhim.data.MessageEvent

/**
 * 添加老师: the H5 page teacherAdd.html.
 */
class BusinessTeaAddActivity : BusinessWebActivity() {
    override val page = "teacherAdd.html"
    override val addTitle = "添加老师"
    override val editTitle = "编辑老师"
    override val doneEvent = MessageEvent.MSG_ADD_BUS_TEACHER
}
