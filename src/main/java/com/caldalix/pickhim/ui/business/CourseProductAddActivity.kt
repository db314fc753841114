/*
 * Course form on BusinessWebActivity; an id above 0 opens it for editing under 编辑课程, and
 * jsGoBackVC posts MSG_ADD_BUS_COURSE_PRODUCT.
 */
package com.caldalix.pickhim.ui.business

import com.caldalix.pickhim.data.MessageEvent

/**
 * 添加标准课程: the H5 page courseProductAdd.html.
 */
class CourseProductAddActivity : BusinessWebActivity() {
    override val page = "courseProductAdd.html"
    override val addTitle = "添加课程"
    override val editTitle = "编辑课程"
    override val doneEvent = MessageEvent.MSG_ADD_BUS_COURSE_PRODUCT
}
