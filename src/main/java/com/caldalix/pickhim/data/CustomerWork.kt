/*
 * A mutable, Serializable record of one customer's posted work, holding its location, counts and
 * like state.
 */
package com.caldalix.pickhim.data

import java.io.Serializable

class CustomerWork : Serializable {

    var addtime: String = ""
    var latitude: Double = 0.0
    var city: String = ""
    var viewcount: Int = 0
    var userId: Int = 0
    var pictures: String = ""
    var islike: Boolean = false
    var longitude: Double = 0.0
    var headportrait: String = ""
    var location: String = ""
    /**
     * Distance is kept as a String, while latitude and longitude are Doubles.
     */
    var distance: String = ""
    var commentcount: Int = 0
    var content: String = ""
    var id: Int = 0
    var likecount: Int = 0
    var customerName: String = ""
}
