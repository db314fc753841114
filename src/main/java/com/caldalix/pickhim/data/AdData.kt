/*
 * Paged list wrapper with a total count and nullable Ad records.
 */
package com.caldalix.pickhim.data

import java.util.ArrayList

class AdData {
    var total: Int = 0
    var records: ArrayList<Ad>? = null
}
