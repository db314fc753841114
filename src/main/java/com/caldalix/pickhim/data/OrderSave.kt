/*
 * Pairs an order with its payment info; both stay null until assigned.
 */
package com.caldalix.pickhim.data

class OrderSave {
    var payInfo: PayInfo? = null
    var order: Order? = null
}
