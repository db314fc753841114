/*
 * Holds an order record; joinMembers stays null until assigned, and joinedcount is stored
 * separately, not computed from that list.
 */
package com.caldalix.pickhim.data

import java.util.ArrayList

class PinOrder {
    var endtime: String = ""
    var id: Int = 0
    var joinedcount: Int = 0
    var numberlimit: Int = 0
    var pictures: String = ""
    var price: Double = 0.toDouble()
    var productId: Int = 0
    var productName: String = ""
    var starttime: String = ""
    var status: Int = 0
    var storeName: String = ""
    var userId: Int = 0
    var joinMembers: ArrayList<JoinMember>? = null
}
