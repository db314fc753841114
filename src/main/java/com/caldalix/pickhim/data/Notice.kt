/*
 * Holds one notice's id, number, read marker, text, time and picture as mutable fields.
 */
package com.caldalix.pickhim.data

class Notice{
    var id:Int=0
    var noticeNo=""
    var readId:Int=0//>0已读
    var title=""
    var content=""
    var createtime=""
    var picture=""
    var contentdetil=""
}
