/*
 * Holds an account and a JSON extra string whose delete field is the quoted text "1" or "0".
 */
package com.caldalix.pickhim.http

// 删除单聊聊记录请求
class DeleteSingleChatRequest(val account: String, isDelete: Boolean) {
    val extra = """
            {
                "delete": "${if (isDelete) 1 else 0}"
            }
        """.trimIndent()
}
