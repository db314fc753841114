/*
 * Extends LitePal's DataSupport, so instances can be saved as database rows.
 */
package com.caldalix.pickhim.data

import org.litepal.crud.DataSupport

class SearchHis:DataSupport() {
    var keyword:String = ""
    var time:Long = 0
}
