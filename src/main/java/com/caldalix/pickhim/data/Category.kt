/*
 * Category tree node with a selected flag; children holds nested Category objects, initially
 * empty.
 */
package com.caldalix.pickhim.data

class Category {
    var id: Int = 0
    var parentid: Int = 0
    var select: Boolean = false
    var value: Int = 0
    var label: String = ""
    var description: String = ""
    var pictures: String = ""
    var name: String = ""

    var children: ArrayList<Category> = ArrayList()
}
