/*
 * Wraps a single ProductData page, which stays null until assigned.
 */
package com.caldalix.pickhim.data

class ProductPageLiatData {

    var pageList: ProductData? = null
}
