/*
 * One page of Store records with position and total; records starts empty, not null.
 */
package com.caldalix.pickhim.data

class StoreData {
    var current = 0
    var total = 0
    var records: ArrayList<Store> = ArrayList()
}
