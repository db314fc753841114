package com.caldalix.pickhim.data

/**
 * All fields are non-null; unset ones read as 0 or an empty string.
 */
class Children {
    var id: Int = 0
    var userId: Int = 0
    var name: String = ""
    var sex: String = ""//性别
    var school: String = ""//学校
    var nianji: String = ""//年级
    var interest: String = ""//兴趣
    var jigou: String = ""  //机构
    var techang: String = ""//特长
    var course: String = ""//课程
    var teacher: String = ""//老师
}
