/*
 * Response wrapper that adds a nullable EvalRecord payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.EvalRecord

class EvalRResponse : BaseResponse() {
    var data: EvalRecord? = null
}
