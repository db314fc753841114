/*
 * Plain pulled-message model holding sender account, bizType, sequence, ts timestamp and payload.
 */
package com.caldalix.pickhim.http

class PullP2THistoryMessageModel {
    var fromAccount: String? = null
    var bizType: String? = null
    var sequence: String? = null
    var ts: Long = 0
    var payload: String? = null
}
