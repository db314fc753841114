/*
 * Extends BaseResponse with a nullable list of BalanceLog entries as its data.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.BalanceLog

class BalanceLogMonthResponse: BaseResponse() {
    var data: ArrayList<BalanceLog>? =null
}
