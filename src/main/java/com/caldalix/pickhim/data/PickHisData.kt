/*
 * Holds one page of PickHis records plus a total count that defaults to 0.
 */
package com.caldalix.pickhim.data

class PickHisData {
    var records:ArrayList<PickHis>? = null
    var total:Int = 0
}
