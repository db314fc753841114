/*
 * Singleton of fixed ad-slot name strings, one for each screen placement.
 */
package com.caldalix.pickhim.data

/**
 * 广告类型
 */
object AdType {
    val AD_HOME_TOP = "首页顶部的广告"
    val AD_HOME_TA = "Ta的喜欢的广告"
    val AD_HOME_TA_BOTTOM = "Ta的喜欢下方长图"
    val AD_FIND_TOP = "发现顶部的广告"
    val AD_NEAR_TOP = "附近顶部的广告"
    val AD_NEAR = "附近活动"


}
