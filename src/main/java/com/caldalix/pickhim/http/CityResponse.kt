package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.City

/**
 * Extends BaseResponse with a nullable map from string keys to City lists.
 */
class CityResponse: BaseResponse() {
    var data: HashMap<String,ArrayList<City>>? =null
}
