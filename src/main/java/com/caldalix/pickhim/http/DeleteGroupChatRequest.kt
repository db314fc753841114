/*
 * Holds a topic ID and a JSON extra string whose delete field is the quoted text "1" or "0".
 */
package com.caldalix.pickhim.http

// 删除群消息请求
class DeleteGroupChatRequest(val topicId: String, isDelete: Boolean) {
    val extra = """
            {
                "delete": "${if (isDelete) 1 else 0}"
            }
        """.trimIndent()
}
