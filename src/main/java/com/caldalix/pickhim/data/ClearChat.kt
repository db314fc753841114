/*
 * Holds two integer ids and a chat record time string.
 */
package com.caldalix.pickhim.data

class ClearChat {
    var fromId: Int = 0
    var toId: Int = 0
    var chatrecordtime: String = ""
}
