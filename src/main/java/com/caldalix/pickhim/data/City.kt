/*
 * Named place carrying an id, parent id, level and word.
 */
package com.caldalix.pickhim.data

class City {
    var id: Int = 0
    var name: String = ""
    var parentId: Int = 0
    var level: Int = 0
    var word: String = ""
}
