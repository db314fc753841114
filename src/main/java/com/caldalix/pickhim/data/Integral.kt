/*
 * Holds one entry's fields as mutable properties, defaulting to zero or empty strings.
 */
package com.caldalix.pickhim.data

class Integral {
    var type: Int = 0
    var quantity: String = ""
    var addtime: String = ""
    var remark: String = ""
    var source: String = ""
    var consumTotal: String = ""

}
