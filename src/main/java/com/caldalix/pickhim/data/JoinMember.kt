/*
 * Holds one join record: a nested Customer profile plus order, address and status fields, all
 * mutable with zero, false or empty defaults.
 */
package com.caldalix.pickhim.data

class JoinMember {
    var customer: Customer? = null
    var orderno: String = ""
    var pinStatus: Int = 0
    var userId: Int = 0
    /**
     * payPrice is the only Double; every other numeric field is Int.
     */
    var payPrice:Double= 0.0
    var status: Int= 0
    var addressId: Int= 0
    var groupbuysessionId:Int= 0
    var head:Boolean= false
    var jointime:String= ""

    class Customer {
        var id: Int = 0
        var customerNo: String = ""
        var telephone: String = ""
        var nickname: String = ""
        var picture: String = ""
    }
}
