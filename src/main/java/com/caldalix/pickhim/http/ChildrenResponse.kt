package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Children

/**
 * Extends BaseResponse with a data field holding one Children, null until set.
 */
class ChildrenResponse:BaseResponse() {
    var data: Children? =null
}
