/*
 * One condition entry: dictionary id, id, no string and name.
 */
package com.caldalix.pickhim.data

class Condition {
    var dictionaryId: Int = 0
    var id: Int = 0
    var no: String = ""
    var name: String = ""
}
