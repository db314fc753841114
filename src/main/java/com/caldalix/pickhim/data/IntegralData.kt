/*
 * Pairs a nullable User with a nullable list of IntegralInnerData groups.
 */
package com.caldalix.pickhim.data

class IntegralData{
    var customer: User?= null
    var accountlogList: ArrayList<IntegralInnerData>?= null


}
