package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.CustomerWork

/**
 * Extends BaseResponse with a data field holding one CustomerWork, null until set.
 */
class CustomerWorkResponse: BaseResponse() {
    var data: CustomerWork?=null
}
