/*
 * Extends BaseResponse with a nullable list of strings as its data.
 */
package com.caldalix.pickhim.http

class BalanceInvestResponse: BaseResponse() {
    var data: ArrayList<String>? =null
}
