/*
 * Response type whose data field holds a StoreData, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.StoreData

class StoreListResponse : BaseResponse() {
    var data :StoreData ?= null
}
