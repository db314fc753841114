/*
 * Response whose data carries a list of Ad, beside BaseResponse's fields.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Ad

class AdResponse : BaseResponse() {
    var data: List<Ad>? = null
}
