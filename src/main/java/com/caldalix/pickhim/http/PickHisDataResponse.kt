/*
 * Response wrapper that adds a nullable PickHisData payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.PickHisData

class PickHisDataResponse : BaseResponse() {

    var data: PickHisData? = null
}
