/*
 * Pairs a total count with a nullable list of PinOrder records.
 */
package com.caldalix.pickhim.data

import java.util.ArrayList

class PinOrderData {
    var total: Int = 0
    var records: ArrayList<PinOrder>? = null
}
