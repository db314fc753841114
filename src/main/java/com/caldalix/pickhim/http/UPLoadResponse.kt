/*
 * Response type whose data field holds an UploadFile, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.UploadFile

class UPLoadResponse: BaseResponse() {
    var data : UploadFile? = null
}
