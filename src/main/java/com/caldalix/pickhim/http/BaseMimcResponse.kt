package com.caldalix.pickhim.http

/**
 * Body of the chat service's REST calls (contact/p2p/extra/update): code 200 is success, message
 * tells why otherwise.
 */
open class BaseMimcResponse {
    var code: Int = 0
    var message: String? = null
}
