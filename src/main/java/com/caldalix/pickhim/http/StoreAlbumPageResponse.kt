/*
 * Response type whose data field holds a StoreAlbumBusinessData, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.StoreAlbumBusinessData

class StoreAlbumPageResponse :BaseResponse() {
    var data :StoreAlbumBusinessData?= null
}
