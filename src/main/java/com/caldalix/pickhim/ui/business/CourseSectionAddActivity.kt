/*
 * Course-group form on BusinessWebActivity; the page's jsGoBackVC closes the screen and posts
 * MSG_ADD_BUS_COURSE_SECTION so the list behind it reloads.
 */
package com.caldalix.pickhim.ui.business

import com.caldalix.pickhim.data.MessageEvent

/**
 * 添加课程章节 (课程组): the H5 page courseSectionAdd.html.
 */
class CourseSectionAddActivity : BusinessWebActivity() {
    override val page = "courseSectionAdd.html"
    override val addTitle = "添加课程组"
    override val editTitle = "编辑课程组"
    override val doneEvent = MessageEvent.MSG_ADD_BUS_COURSE_SECTION
}
