/*
 * Response wrapper that adds a nullable IntegralData payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.IntegralData

class IntegralResponse : BaseResponse()
{
    var data: IntegralData?=null
}
