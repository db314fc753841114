package com.caldalix.pickhim.data

/**
 * One picture of a store's album: url the picture, picture its kind code, status 1 shown and 0
 * hidden, auditstatus the review state (1 passed, 2 refused, other pending).
 */
class StoreAlbum {
    var id: Int = 0
    var url: String = ""
    var picture: Int = 0
    var status: Int = 0
    var auditstatus: Int = 0
}
