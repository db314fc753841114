/*
 * One year's account log group, with income and spending totals held as strings.
 */
package com.caldalix.pickhim.data

import java.util.ArrayList

class BalanceInnerData {
    var incomeTotal: String = ""
    var consumTotal: String = ""
    var year: String = ""
    var data: ArrayList<BalanceLog>? = null
}
