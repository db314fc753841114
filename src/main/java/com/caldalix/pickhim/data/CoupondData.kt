/*
 * Holds one page of Coupon records together with a total count.
 */
package com.caldalix.pickhim.data

class CoupondData {
    var records: ArrayList<Coupon>? = null
    var total: Int = 0
}
