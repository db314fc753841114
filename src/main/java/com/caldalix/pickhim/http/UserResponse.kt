/*
 * Response type whose data field holds a User, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.User

class UserResponse : BaseResponse() {
    var data : User?= null
}
