/*
 * Carries an account and a JSON extra string whose "stick" value is "1" when stick is true and "0"
 * when it is false.
 */
package com.caldalix.pickhim.http

class StickSingleChatRequest(account: String, stick: Boolean) {
    val account = account
    val extra  =  """
            {
                "stick": "${if (stick)1 else 0}"
            }
        """.trimIndent()
}
