/*
 * Response type whose data field holds a TeacherBusinessData, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.TeacherBusinessData

class TeachertListBusiResponse : BaseResponse(){
    var data :TeacherBusinessData?= null
}
