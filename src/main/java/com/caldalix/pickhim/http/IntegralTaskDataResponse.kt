/*
 * Response wrapper that adds a nullable IntegralTaskData payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.IntegralTaskData

class IntegralTaskDataResponse : BaseResponse()
{
   var data:IntegralTaskData? = null
}
