/*
 * Holds a nullable list of CustomerWork records plus a total count.
 */
package com.caldalix.pickhim.data

class CustomerWorkData {
    var records: ArrayList<CustomerWork>? = null
    var total: Int = 0
}
