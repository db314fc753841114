/*
 * Mutable holder of a consecutive-day count, a today flag and flag maps.
 */
package com.caldalix.pickhim.data

import java.util.TreeMap

class SignData {
    var consecutiveDays = 0
    var today: Boolean = false
    /**
     * Null until set; each TreeMap keeps its keys in sorted order.
     */
    var flags: ArrayList<TreeMap<String,Boolean>>? = null
}
