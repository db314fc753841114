/*
 * Response wrapper that adds a nullable PinOrderData payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.PinOrderData

class PinOrderDataResponse : BaseResponse() {

    var data: PinOrderData? = null
}
