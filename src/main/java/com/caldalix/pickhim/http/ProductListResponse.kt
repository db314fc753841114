/*
 * Response wrapper that adds a nullable ProductData payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.ProductData

class ProductListResponse : BaseResponse() {
    var data: ProductData? = null
}
