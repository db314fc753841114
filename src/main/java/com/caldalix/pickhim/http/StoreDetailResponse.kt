/*
 * Response type whose data field holds a Store, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Store

class StoreDetailResponse : BaseResponse() {
    var data : Store ?= null
}
