/*
 * Response type whose data field holds a VipLevel list, which starts out empty rather than null.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.VipLevel

class VipLevelResponse : BaseResponse() {
    var data :ArrayList<VipLevel> = ArrayList()
}
