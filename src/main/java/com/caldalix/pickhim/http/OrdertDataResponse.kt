/*
 * Response wrapper that adds a nullable OrdertData payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.OrdertData

class OrdertDataResponse : BaseResponse() {

    var data: OrdertData? = null
}
