/*
 * Holds one order as a plain mutable object. Scalar fields start at 0, 0.0, false or an empty
 * string, while payment, store, customer, productSnapshot and both item lists start as null until
 * assigned. OrderSave wraps it and OrdertData lists it.
 */
package com.caldalix.pickhim.data

class Order {
    var id:Int = 0
    var orderno:String = ""
    var storeId:Int=0
    var storeName:String=""
    var totalprice:Double=0.toDouble()
    var deductPrice:Double=0.toDouble()
    var payPrice:Double=0.toDouble()
    var payType:String=""
    var buyerId:Int=0
    var addtime:String=""
    var paytime:String=""
    var orderStatus:Int=0
    /**
     * This is a separate property from orderStatus above, so setting one leaves the other
     * unchanged.
     */
    var orderstatus:Int = 0
    var isHasPickcode:Boolean=false
    var productName:String=""
    var payment:PaymentBean? = null
    var store:Store? = null
    var buyCount:Int=0
    var productGroupName:String=""
    var productGroupPicture:String=""
    var orderitemList:MutableList<OrderItemProduct>? = null
    var orderitemProductVoList:MutableList<OrderItemProduct>? = null
    var pickcode:String=""
    var productSnapshot:Product? = null
    var receiver:String=""
    var receiverTelephone:String=""
    var receiverProvince:String=""
    var receiverCity:String=""
    var receiverArea:String=""
    var receiverAddress:String=""

    class Customer {
        var id:Int = 0
        var customerNo:String=""
        var telephone:String=""
        var nickname:String=""
        var picture:String=""
    }
    var customer:Customer? =null
}
