/*
 * Response type whose data field holds a StoreAlbum list, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.StoreAlbum

class StoreAlbumResponse:BaseResponse() {
    var data :ArrayList<StoreAlbum> ?= null
}
