package com.caldalix.pickhim.data

/**
 * One verified pick-up code of the store, with the order it belongs to.
 */
class PickHis {
    var orderId: Int = 0
    var orderno: String = ""
    var pickcode: String = ""
    var picktime: String = ""
}
