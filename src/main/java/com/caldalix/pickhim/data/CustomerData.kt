/*
 * Pairs a nullable list of Customer records with a total count.
 */
package com.caldalix.pickhim.data

class CustomerData {
    var records: ArrayList<Customer>? = null
    var total = 0
}
