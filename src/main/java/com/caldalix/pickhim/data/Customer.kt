/*
 * A mutable holder for a customer's profile and follow counts, where every field starts empty,
 * zero or false.
 */
package com.caldalix.pickhim.data

class Customer {
    var id = 0
    var picture: String = ""
    var nickname: String = ""
    var telephone: String = ""
    var sign: String = ""
    var background: String = ""
    var followcount = 0
    var fanscount = 0
    var isfollow = false
    var customerNo = ""
}
