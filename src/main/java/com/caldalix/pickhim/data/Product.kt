/*
 * Holds a Serializable product record as mutable fields, mostly starting at zero or empty strings.
 */
package com.caldalix.pickhim.data

import java.io.Serializable
import java.util.ArrayList

class Product : Serializable {
    var addtime: String = ""
    var auditstatus: Int = 0
    var categoryId: Int = 0
    var description: String = ""
    var experience: String = ""
    var id: Int = 0
    var learningtarget: String = ""
    var picture: String = ""
    var pictures: String = ""
    var price: Double = 0.toDouble()
    var promotionPrice: Double = 0.toDouble()
    var salesVolume: Int = 0
    var service: String = ""
    var sortNumber: Int = 0
    var status: Int = 0
    var storeId: Int = 0
    var storeName: String = ""
    var summary: String = ""
    var tag: String = ""
    var promotionStarttime:String = ""
    var promotionEndtime:String = ""
    var sale:Int = 0

    var name: String = ""

    /**
     * Defaults to true here, while PinProduct's flag of the same name defaults to false.
     */
    var originalPrice: Boolean = true
    /**
     * Nested entries are Product too; the list stays null until set.
     */
    var products: ArrayList<Product>? = null
}
