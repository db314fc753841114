package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.ClearChat

/**
 * Extends BaseResponse with a data field holding a ClearChat, null until set.
 */
class ClearChatResponse: BaseResponse() {
    var data: ClearChat?=null
}
