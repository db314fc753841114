package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Category

/**
 * Extends BaseResponse with a nullable list of Category objects as its data.
 */
class CategoryResponse: BaseResponse() {
    var data: ArrayList<Category>? =null
}
