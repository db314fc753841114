package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.BusinessCount

/**
 * Extends BaseResponse with a data field holding a BusinessCount, null until set.
 */
class BusinessCountResponse: BaseResponse() {
    var data: BusinessCount? =null
}
