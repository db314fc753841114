/*
 * Mutable banner record: picture, link and two integer target fields.
 */
package com.caldalix.pickhim.data

class Banner {
    var pictureUrl: String = ""
    var linkUrl: String = ""

    var targetType: Int = 0
    var target: Int = 0
}
