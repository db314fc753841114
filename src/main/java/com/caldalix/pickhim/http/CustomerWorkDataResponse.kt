package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.CustomerWorkData

/**
 * Extends BaseResponse with a data field holding a CustomerWorkData, null until set.
 */
class CustomerWorkDataResponse: BaseResponse() {
    var data: CustomerWorkData?=null
}
