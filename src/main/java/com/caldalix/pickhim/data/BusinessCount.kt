/*
 * Three integer counts plus a summed price, all starting zero.
 */
package com.caldalix.pickhim.data

class BusinessCount {
    var evaluationCount: Int = 0
    var collectCount: Int = 0
    var orderCount: Int = 0
    var sumprice: Double = 0.0
}
