/*
 * Response wrapper that adds a nullable RechargeSave payload to BaseResponse.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.RechargeSave

class RechargeSaveResponse : BaseResponse(){
    var data:RechargeSave? = null
}
