/*
 * Checks that a new BaseResponse is not a success, and that success set to true still reads false
 * while errorCode is "0004" but true once it is "0000".
 */
package com.caldalix.pickhim.http

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BaseResponseTest {

    @Test
    fun successOnlyForErrorCode0000() {
        val response = BaseResponse()
        assertFalse(response.success)
        response.errorCode = "0004"
        response.success = true
        assertFalse(response.success)
        response.errorCode = "0000"
        assertTrue(response.success)
    }
}
