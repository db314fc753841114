/*
 * Holds payment request fields as strings, each defaulting to empty.
 */
package com.caldalix.pickhim.data

class PayInfo{
    var appid:String=""
    var noncestr:String=""
    var partnerid:String=""
    var prepayid:String=""
    var sign:String=""
    var timestamp:String=""
    var body:String=""
}
