/*
 * Latest-version data: numeric code, package URL, force-update flag and version name.
 */
package com.caldalix.pickhim.data

class GetLatestVersionModel {
    var versioncode: Int = 0
    var packageurl: String? = null
    var isforceupdate: Int = 0// 是否强制更新：0否，1是
    var version:String?=null
}
