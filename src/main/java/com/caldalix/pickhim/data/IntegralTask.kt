/*
 * Holds a name and a point value, both strings defaulting to empty.
 */
package com.caldalix.pickhim.data

class IntegralTask {
    var name: String = ""
    var point: String = ""
}
