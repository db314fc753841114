package com.caldalix.pickhim.http

/**
 * Result of a history pull of one conversation: the messages, the timestamp to pull older ones
 * from, and row, how many older messages are left (0 when there are no more).
 */
class PullP2THistoryResponse : BaseMimcResponse() {
    var data: Data? = null

    class Data {
        var messages: List<PullP2THistoryMessageModel?>? = null
        var timestamp: Long = 0
        var row: Int = 0
    }
}
