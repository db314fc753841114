package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.CustomerData

/**
 * Extends BaseResponse with a data field holding a CustomerData, null until set.
 */
class CustomerDataResponse: BaseResponse() {
    var data: CustomerData?=null
}
