/*
 * Response type whose data field holds a SignData, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.SignData

class SignResponse1: BaseResponse() {
    var data : SignData ?= null
}
