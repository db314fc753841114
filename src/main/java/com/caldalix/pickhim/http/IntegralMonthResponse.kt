/*
 * Response wrapper that adds a nullable list of Integral entries to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Integral
import java.util.ArrayList

class IntegralMonthResponse : BaseResponse()
{
    var data: ArrayList<Integral>? = null
}
