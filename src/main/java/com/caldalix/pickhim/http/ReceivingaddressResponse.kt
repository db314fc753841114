/*
 * Response wrapper that adds a nullable Receivingaddress payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Receivingaddress

class ReceivingaddressResponse : BaseResponse() {
    var data: Receivingaddress? = null
}
