/*
 * Response wrapper that adds a nullable EvalRecordData payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.EvalRecordData

/**
 * 描述 : 点评记录
 */
class EvalRecordResponse : BaseResponse() {
    var data: EvalRecordData? = null
}
