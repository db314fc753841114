/*
 * Response wrapper that adds a nullable ProductPageLiatData payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.ProductPageLiatData

class ProductListBusinessResponse :BaseResponse(){
    var data: ProductPageLiatData? = null
}
