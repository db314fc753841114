/*
 * Chat list entry combining three nullable nested records, chat record, customer and last message,
 * with plain string fields; every field is mutable and nested records start null.
 */
package com.caldalix.pickhim.data

class ChatList {
    var chatrecord: ChatRecord? = null
    var customer: CustomerBean? = null
    var lastMessage: LastMessageBean? = null
    var extra: String = ""
    var name: String = ""
    var userType: String = ""
    var id: String = ""
    var timestamp: String = ""

    class ChatRecord {
        var fromId: String = ""
        var toId: String = ""
        var chatrecordtime: String = ""
    }

    class LastMessageBean {
        var msgExtra: String = ""
        var toUuid: String = ""
        var sequence: String = ""
        /**
         * Unlike the other strings here, toAccount is nullable, though it still starts as an empty
         * string.
         */
        var toAccount: String? = ""
        var bizType: String = ""
        var fromUuid: String = ""
        var payload: String = ""
        var fromAccount: String = ""
    }

    class CustomerBean {
        var id: Int = 0
        var customerNo: String = ""
        var telephone: String = ""
        var nickname: String = ""
        var picture: String = ""
    }
}
