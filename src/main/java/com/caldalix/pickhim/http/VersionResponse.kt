/*
 * Response type whose data field holds a GetLatestVersionModel, or null when absent.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.GetLatestVersionModel

class VersionResponse  : BaseResponse() {
    var data : GetLatestVersionModel?= null
}
