/*
 * Four nullable Condition lists, for ages, grades and others, each starting null.
 */
package com.caldalix.pickhim.data

class ConditionData {
    var agelist: ArrayList<Condition>? = null      //年龄
    var gradelist: ArrayList<Condition>? = null
    var otherlist: ArrayList<Condition>? = null
    var schoolagelist: ArrayList<Condition>? = null
}
