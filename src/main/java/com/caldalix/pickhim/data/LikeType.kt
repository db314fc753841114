package com.caldalix.pickhim.data

/**
 * Each entry holds a fixed lowercase string, so renaming a value changes every comparison against
 * it.
 */
object LikeType {
    val Like_teacher: String = "teacher"
    val Like_work: String= "work"
    val Like_evalrecord: String= "evalrecord"
}
