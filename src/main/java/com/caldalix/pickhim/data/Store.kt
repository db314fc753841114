/*
 * Serializable store record whose fields mostly default to zero, false or empty; its picture
 * entries nest as a Serializable inner class.
 */
package com.caldalix.pickhim.data

import java.io.Serializable

class Store : Serializable {
    var id: Int = 0
    var storeId: Int=0
    var name = ""
    var description = ""
    var addtime = ""
    var ownerId=0
    var service = ""
    var experience = ""
    var province = ""
    var city = ""
    var area = ""
    var distance = ""
    var picture = ""
    var tag = ""
    var score = 0.0
    var evaluationcount = 0
    var telephone = ""
    var address = ""//详细地址
    var businesshours = ""
    var weekendbusinesshours = ""
    var longitude = 0.0//经度
    var latitude = 0.0//纬度
    var openningtime = ""
    var commentcount = 0
    var iscollect = false
    /**
     * Starts empty; its elements must also be Serializable for a Store to serialize.
     */
    var storePictures:ArrayList<StorePicturesBean> = ArrayList()
    var mark = 0
    /**
     * Untyped and nullable, the one field here without a non-null default.
     */
    var list:Any? = null
    var favorable = ""
    var storeMinPrice = 0.0
    /**
     * Defaults to 1, unlike StorePicturesBean.status, which defaults to 0.
     */
    var status=1

    class StorePicturesBean : Serializable  {
        var id: Int = 0
        var storeId: Int = 0
        var name = ""
        var url = ""
        var category = ""
        var picture = ""
        var status: Int = 0
    }
}
