package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Customer

/**
 * Extends BaseResponse with a data field holding one Customer, null until set.
 */
class CustomerResponse: BaseResponse() {
    var data: Customer?=null
}
