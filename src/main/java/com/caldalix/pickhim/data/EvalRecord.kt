/*
 * A mutable, Serializable evaluation record that combines author details, text, counts and like
 * state, with a nested ZanPhoto type for its like list.
 */
package com.caldalix.pickhim.data

import java.io.Serializable

class EvalRecord : Serializable {

    var id: Int = 0
    var userId: Int = 0
    var nickname: String = ""
    var headportrait: String = ""
    var isfollow: Boolean = false
    var city: String = ""
    var distance: String = ""
    var content: String = ""
    var picture: String = ""
    var time: String = ""
    var source: String = ""
    var sourceId: Int = 0
    /**
     * This and store are separate nullable Store fields, and both start null.
     */
    var sorurceData: Store? = null
    var quote: Int = 0
    var quoteContent: String = ""
    var quoteUserName: String = ""
    var commentcount: Int = 0
    var likenum: Int = 0
    var islike: Boolean = false
    var list: ArrayList<ZanPhoto>? = null//点赞列表
    var score = 0.0
    var userName  = ""
    var store: Store? =null
    var application:String = ""
    var status:Int =0

    /**
     * Starts true, so the content begins folded until a caller sets it to false.
     */
    var isTextFolder:Boolean = true //内容是否折叠 默认折叠
    /**
     * Must also be Serializable so that the list field can serialize along with the record.
     */
    class ZanPhoto : Serializable {
        var id:Int = 0
        var nickname: String = ""
        var picture: String = ""
    }
}
