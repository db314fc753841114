package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Business

/**
 * Extends BaseResponse with a data field holding one Business, null until set.
 */
class BusinessDetailResponse: BaseResponse() {
    var data : Business?=null
}
