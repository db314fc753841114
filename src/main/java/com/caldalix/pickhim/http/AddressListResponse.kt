/*
 * Extends BaseResponse with a Receivingaddress list that starts empty rather than null.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Receivingaddress

class AddressListResponse: BaseResponse() {
    var data: ArrayList<Receivingaddress> =ArrayList()
}
