/*
 * Response type whose data field holds an integer count, which defaults to 0.
 */
package com.caldalix.pickhim.http

class SystemUnReadResponse : BaseResponse() {
    var data : Int = 0
}
