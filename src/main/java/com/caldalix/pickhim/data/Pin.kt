/*
 * Holds a record with a nested product record as plain mutable fields; every field starts at zero,
 * false or an empty string, except product, which stays null until set.
 */
package com.caldalix.pickhim.data

class Pin {
    var auditstatus: Int = 0
    var endtime: String = ""
    var id: Int = 0
    var numberlimit: Int = 0
    var price: Double = 0.toDouble()
    /**
     * Callers must null-check this before reading the nested fields.
     */
    var product: PinProduct? = null
    var productId: Int = 0
    var starttime: String = ""
    var distance: String = ""

    class PinProduct {
        var auditstatus: Int = 0
        var categoryId: Int = 0
        var code: String = ""
        var groupId: Int = 0
        var id: Int = 0
        var name: String = ""
        var originalPrice: Boolean = false
        var pictures: String = ""
        var price: Double = 0.toDouble()
        var realstatus: Int = 0
        var sale: Int = 0
        var salesVolume: Int = 0
        var score: String = ""
        var sortNumber: Int = 0
        var status: Int = 0
        var storeId: Int = 0
        var tag: String = ""
        var version: String = ""
        var addtime: String = ""
    }
}
