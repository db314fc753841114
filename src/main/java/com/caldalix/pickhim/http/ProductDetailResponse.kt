/*
 * Response wrapper that adds a nullable Product payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Product

class ProductDetailResponse : BaseResponse() {
    var data: Product? = null
}
