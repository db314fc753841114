package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Children

/**
 * Extends BaseResponse with a Children list that starts empty rather than null.
 */
class ChildrenListResponse:BaseResponse() {
    var data: ArrayList<Children> = ArrayList()
}
