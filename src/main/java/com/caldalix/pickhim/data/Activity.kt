/*
 * Record for joining an activity, with a nested activity summary; every field defaults to empty or
 * zero.
 */
package com.caldalix.pickhim.data

class Activity {
    var addTime: String = ""
    var refundStatus: Int = 0
    var id: Int = 0
    var activities: Activities? = null
    var joins: String = ""
    var voStatus: Int = 0
    var payTime: String = ""
    var price: String = ""
    var number: String = ""

    /**
     * Summary of the activity itself; the parent holds it as null until it is set.
     */
    class Activities {
        var collect: Boolean = false
        var number: String = ""
        var forward: Boolean = false
        var id: Int = 0
        var logo: String = ""
        var title: String = ""
    }
}
