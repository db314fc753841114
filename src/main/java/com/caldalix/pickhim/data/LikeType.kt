/*
 * Gathers three fixed string constants, teacher, work and evalrecord, in one singleton object.
 */
package com.caldalix.pickhim.data

object LikeType {
    val like_teacher: String = "teacher"
    val like_work: String= "work"
    val like_evalrecord: String= "evalrecord"
}
