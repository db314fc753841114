/*
 * Extends BaseResponse with a data field holding an AdData, null until set.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.AdData

class AdDataResponse:BaseResponse() {
    var data: AdData?=null
}
