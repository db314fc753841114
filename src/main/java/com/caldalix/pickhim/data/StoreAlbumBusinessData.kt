/*
 * Wraps one page of album records, null until set, under pageList.
 */
package com.caldalix.pickhim.data

class StoreAlbumBusinessData {
    //商家相册
    var pageList : StoreAlbumData? = null
}
