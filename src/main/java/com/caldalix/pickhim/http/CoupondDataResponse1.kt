package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.CoupondData

/**
 * Extends BaseResponse with a data field holding a CoupondData, null until set.
 */
class CoupondDataResponse1:BaseResponse() {
    var data: CoupondData?=null
}
