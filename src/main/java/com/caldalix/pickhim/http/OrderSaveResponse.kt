/*
 * Response wrapper that adds a nullable OrderSave payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.OrderSave

class OrderSaveResponse : BaseResponse(){
    var data: OrderSave? = null
}
