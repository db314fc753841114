/*
 * Holds an address record as Serializable mutable fields; every string part starts empty, and
 * isdefault is an Int rather than a Boolean.
 */
package com.caldalix.pickhim.data

import java.io.Serializable

/**
 * 收货地址
 */
class Receivingaddress : Serializable{

    var id: Int = 0

    /**
     * 联系人
     */
    var receiver: String = ""

    /**
     * 联系电话
     */
    var telephone: String = ""

    /**
     * 省份
     */
    var province: String = ""

    /**
     * 城市
     */
    var city: String = ""

    /**
     * 区县
     */
    var area: String = ""

    /**
     * 详细地址
     */
    var address: String = ""

    /**
     * 是否是默认地址
     */
    var isdefault: Int = 0
}
