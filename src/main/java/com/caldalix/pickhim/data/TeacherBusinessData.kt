/*
 * Wraps one page of teacher records, null until set, under pageList.
 */
package com.caldalix.pickhim.data

class TeacherBusinessData {
    //教练
    var pageList: TeacherData? = null
}
