/*
 * Extends BaseResponse with a data field holding a BalanceData, null until set.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.BalanceData

class BalanceLogResponse: BaseResponse() {
    var data: BalanceData? =null
}
