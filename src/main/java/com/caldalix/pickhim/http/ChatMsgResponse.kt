package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.ChatList

/**
 * Extends BaseResponse with a nullable read-only list of ChatList objects as data.
 */
class ChatMsgResponse:BaseResponse() {
    var data: List<ChatList>?=null
}
