/*
 * Response wrapper whose PayInfo sits in payInfo rather than data.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.PayInfo

class OrderAcSignResponse : BaseResponse() {

    var payInfo: PayInfo? = null
}
