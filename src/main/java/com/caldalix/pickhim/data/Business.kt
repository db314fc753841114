/*
 * Pairs a nullable User and Store; both start as null.
 */
package com.caldalix.pickhim.data

class Business {
    var customer: User? = null
    var store: Store? = null
}
