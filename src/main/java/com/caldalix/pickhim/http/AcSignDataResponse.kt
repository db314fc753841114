/*
 * Extends BaseResponse with a data field holding an AcData, null until set.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.AcData

class AcSignDataResponse:BaseResponse() {
    var data: AcData?=null
}
