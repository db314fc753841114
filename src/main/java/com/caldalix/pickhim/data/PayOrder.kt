/*
 * Holds a product and a product group, both typed Product and null by default.
 */
package com.caldalix.pickhim.data

class PayOrder{
    var product:Product? = null
    var productGroup:Product? = null
}
