/*
 * Mutable balance entry whose fields all start at zero or empty strings.
 */
package com.caldalix.pickhim.data

class BalanceLog {
    var id: Int = 0
    var customerid: Int = 0
    var type: Int = 0
    var source: String = ""
    var quantity: Double = 0.0
    var remark: String = ""
    var addtime: String = ""
    var logTotal: Double = 0.0
}
