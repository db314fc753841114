/*
 * Response type whose data field holds a Teacher, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Teacher

class TeachertDetailResponse :BaseResponse(){
    var data : Teacher?= null
}
