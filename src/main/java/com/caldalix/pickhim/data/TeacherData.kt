/*
 * One page of Teacher records, null until filled, plus a total count.
 */
package com.caldalix.pickhim.data

class TeacherData {
    var records: ArrayList<Teacher>? = null
    var total = 0
}
