/*
 * Plain ad record with placement, target and coordinates; every field defaults to zero or empty.
 */
package com.caldalix.pickhim.data

class Ad {
    var adzoneId: Int = 0
    var addtime: String = ""
    var status: Int = 0
    var id: Int = 0
    var longitude: Double = 0.0
    var creatorId: Int = 0
    var number: String = ""
    var target: Int = 0
    var name: String = ""
    var targetType: Int = 0
    var picturelink: String = ""
    var latitude: Double = 0.0
    var remark: String = ""
}
