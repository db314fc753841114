/*
 * Holds one order line, linked by orderId; pickcode is a String inferred from its empty default.
 */
package com.caldalix.pickhim.data

class OrderItemProduct {
    var id:Int = 0
    var orderId:Int=0
    var productId:Int=0
    var productVersion:String=""
    var productOriginprice:Double=0.toDouble()
    var productBuyprice:Double=0.toDouble()
    var totalprice:Double=0.toDouble()
    var count:Int=0
    var productName:String=""
    var pickcode = ""
}
