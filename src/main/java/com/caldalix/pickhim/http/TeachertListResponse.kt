/*
 * Response type whose data field holds a TeacherData, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.TeacherData

class TeachertListResponse :BaseResponse(){
    var data : TeacherData?= null
}
