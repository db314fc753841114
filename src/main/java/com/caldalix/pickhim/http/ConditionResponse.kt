package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.ConditionData

/**
 * Extends BaseResponse with a data field holding a ConditionData, null until set.
 */
class ConditionResponse: BaseResponse() {
    var data: ConditionData?=null
}
