/*
 * Groups Integral entries under a year; totals are strings and data starts null.
 */
package com.caldalix.pickhim.data

class IntegralInnerData {
    var incomeTotal: String = ""
    var year: String = ""
    var consumTotal: String = ""
    var data: ArrayList<Integral>? = null

}
