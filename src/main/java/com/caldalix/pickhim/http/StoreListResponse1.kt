/*
 * Response type whose data field holds a Store list, which starts out empty rather than null.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Store

class StoreListResponse1 : BaseResponse() {
    var data :ArrayList<Store> = ArrayList()
}
