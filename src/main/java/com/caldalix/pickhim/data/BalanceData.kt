/*
 * Balance payload holding a customer and account log groups, both nullable.
 */
package com.caldalix.pickhim.data

import java.util.ArrayList

class BalanceData {
    var customer: User? = null
    var accountlogList: ArrayList<BalanceInnerData>? = null
}
