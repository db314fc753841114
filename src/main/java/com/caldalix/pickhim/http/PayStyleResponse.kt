/*
 * Response wrapper that adds a nullable list of PaymentBean entries to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.PaymentBean
import java.util.ArrayList

class PayStyleResponse : BaseResponse(){
    var data: ArrayList<PaymentBean>? = null
}
