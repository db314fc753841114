/*
 * Teacher record whose fields all default to empty strings, zero or false, so none is nullable.
 */
package com.caldalix.pickhim.data

class Teacher {
    /**
     * islike：false代表未关注，true代表已关注
     */

    var id = 0
    var name = ""
    var summary = ""
    var description = ""
    var experience = ""
    var tag = ""
    var sex = ""
    var telephone = ""
    var islike = false
    var birthday = ""
    var province = ""
    var city = ""
    var maindirection = ""
    //需要用图片时
    var picture = ""
    //教龄
    var teachingage = ""
    /**
     * Integer store reference, 0 until assigned.
     */
    var storeId = 0
    var status = 0
    var auditstatus = 0//0为审核   1已审核
    var likenum = 0
}
