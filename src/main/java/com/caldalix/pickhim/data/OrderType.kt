/*
 * Names order states as the Int codes 1 through 6, each a distinct read-only value.
 */
package com.caldalix.pickhim.data

object OrderType {
    val OREDER_WAIT_PAY = 1
    val OREDER_WAIT_DELIVE = 2
    val OREDER_WAIT_USE = 3
    val OREDER_OVER = 4
    val OREDER_CLOSE = 5
    val OREDER_WAIT_COMMENT = 6
}
