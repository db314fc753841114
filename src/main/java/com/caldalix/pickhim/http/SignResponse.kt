/*
 * Response type whose data field holds a Sign, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Sign

class SignResponse : BaseResponse() {
  var data : Sign ?= null
}
