package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Coupon

/**
 * Extends BaseResponse with a nullable list of Coupon objects as its data.
 */
class CoupondDataResponse:BaseResponse() {
    var data: ArrayList<Coupon>?=null
}
