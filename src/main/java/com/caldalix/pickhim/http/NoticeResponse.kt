/*
 * Response wrapper that adds a nullable Notice payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Notice

class NoticeResponse : BaseResponse(){
    var data: Notice? = null
}
