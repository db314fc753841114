/*
 * Response wrapper that adds a nullable Order payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Order

class OrdertDetailResponse : BaseResponse() {

    var data: Order? = null
}
