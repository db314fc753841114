/*
 * Plain history message record with sender name, avatar URL, payload and type; it does not extend
 * BaseResponse, and timestamp and version default to zero.
 */
package com.caldalix.pickhim.http

class HistoryMsgResponse {
    var nickName: String? = null
    var headUrl: String? = null
    var audioTime: String? = null
    var msgId: String? = null
    var timestamp: Long = 0
    var payload: String? = null
    var msgType: String? = null
    var version = 0

}
