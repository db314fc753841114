/*
 * Response wrapper that adds a nullable PinData payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.PinData

 class PinDataResponse : BaseResponse(){
     var data: PinData? = null
}
