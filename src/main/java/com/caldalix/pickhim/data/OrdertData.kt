/*
 * Holds one page of orders: records stays null until set, and total defaults to 0.
 */
package com.caldalix.pickhim.data

class OrdertData {
    var records:ArrayList<Order>? = null
    var total:Int = 0
}
