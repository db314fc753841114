/*
 * Base of every response class here, carrying an error code, an error message and a derived
 * success flag.
 */
package com.caldalix.pickhim.http

open  class BaseResponse {

    /**
     * The getter reads only errorCode: "0000" gives true and any other code gives false, so a
     * value stored through the setter is never returned.
     */
    var success:Boolean = false
        get() = errorCode.equals("0000")
        set(value) { field = value }

     var errorMsg =""
     var errorCode=""
}
