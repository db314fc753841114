package com.caldalix.pickhim.http

/**
 * Extends BaseResponse with a boolean data field that defaults to false.
 */
class CheckResponse:BaseResponse() {
    var data: Boolean = false
}
