/*
 * Holds a nullable TreeMap of flags, so keys iterate in sorted order.
 */
package com.caldalix.pickhim.data

import java.util.TreeMap

class Sign {
    var flags: TreeMap<String, Boolean>? = null
}
