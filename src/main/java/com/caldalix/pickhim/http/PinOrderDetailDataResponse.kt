/*
 * Response wrapper that adds a nullable PinOrder payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.PinOrder

class PinOrderDetailDataResponse : BaseResponse(){
    var data: PinOrder? = null
}
