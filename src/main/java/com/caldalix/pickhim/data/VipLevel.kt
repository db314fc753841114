/*
 * Mutable record of one level's settings; each field starts at zero or an empty string until
 * assigned.
 */
package com.caldalix.pickhim.data

class VipLevel {
    var id  = 0
    var name = ""
    var startpoint = 0
    var endpoint = 0
    var evalPoint = 0
    var loginPoint = 0
    var publishPoint = 0
    var shareEvalPoint = 0
    var sharePublishPoint = 0
    var remark = ""
    var picture = ""
    var background = ""
    var tolerance = 0
}
