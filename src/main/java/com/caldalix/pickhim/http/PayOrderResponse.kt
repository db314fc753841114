/*
 * Response wrapper that adds a nullable PayOrder payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.PayOrder

class PayOrderResponse : BaseResponse(){
    var data: PayOrder? = null
}
