/*
 * Response wrapper that adds a nullable NoticeData payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.NoticeData

class NoticeDataResponse : BaseResponse(){
    var data: NoticeData? = null
}
