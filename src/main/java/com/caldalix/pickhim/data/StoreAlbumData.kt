/*
 * One page of album records, null until filled, plus a total count.
 */
package com.caldalix.pickhim.data

class StoreAlbumData {
    var records: ArrayList<StoreAlbum>? = null
    var total = 0
}
